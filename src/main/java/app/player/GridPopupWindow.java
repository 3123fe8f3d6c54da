/*
 * Builds a popup that shows the video list as a four-column grid, with the item at the given index
 * marked and scrolled into view. The constructor sets the check flags on the beans of videoList
 * itself and configures a non-focusable window that closes on an outside touch and uses immersive
 * system UI flags. It then hands videoList and the index to the adapter. A tap reselects through
 * the adapter, posts a PlayerEvent with the tapped index on the shared event bus and dismisses the
 * popup.
 */
package app.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.event.PlayerEvent;
import app.player.ui.SpaceItemDecoration;

import app.common.bus.EventBusSingleton;

import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class GridPopupWindow extends PopupWindow {
    private List<VideoBean> videos = new ArrayList<>();
    private VideoListAdapter adapter;
    private RecyclerView recyclerView;

    public GridPopupWindow(Context context, List<VideoBean> videoList, int index) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_grid_list, null);
        recyclerView = contentView.findViewById(R.id.recycle_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The dp_15 dimension is converted to pixels and used by the decoration as item spacing.
        int spaceWidth = (int) context.getResources().getDimension(R.dimen.dp_15);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceWidth, context));

        // Checks only the entry at index; an index outside the list leaves every entry unchecked.
        for (int i = 0; i < videoList.size(); i++) {
            if (index == i) {
                videoList.get(i).setCheck(true);
            } else {
                videoList.get(i).setCheck(false);
            }
        }
        adapter = new VideoListAdapter(context, videos);
        recyclerView.setAdapter(adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // Not focusable, so the popup does not take input focus from the window beneath it.
        setFocusable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_half_transparent));
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Measuring with UNSPECIFIED specs lets the content take its natural size before update
        // applies the window settings.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        update();
        adapter.selectVideo(videoList, index);
        recyclerView.scrollToPosition(index);
        adapter.setListener(new VideoListAdapter.VideoListListener() {
            @Override
            public void onItemClick(int index) {
                adapter.selectVideo(videoList, index);
                EventBusSingleton.getInstance().post(new PlayerEvent(index));
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // API 24 及以上按锚点下方的剩余空间设置高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height reaches from the anchor's bottom edge to the screen bottom, plus 100
            // pixels; for example, a 1920-pixel screen with an anchor ending at 300 gives 1720.
            // Below API 24 the MATCH_PARENT height set in the constructor stays.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + 100;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
