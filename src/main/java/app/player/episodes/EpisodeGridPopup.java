/*
 * Shows episodes as a four-column grid in a full-height popup, with the given position selected at
 * the start. The adapter begins on this popup's own empty list, and selectEpisode swaps in the
 * caller's list once the window is set up; the grid then scrolls to the selected cell. Tapping a
 * cell moves the selection, posts a PlayerEvent with its position on the shared event bus and
 * dismisses the popup. The player learns of the choice only through that event.
 */
package app.player.episodes;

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

import app.common.bus.EventBusSingleton;
import app.player.event.PlayerEvent;
import app.player.ui.SpaceItemDecoration;

import com.dalvoro.beans.table.VideoDownloadEntity;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class EpisodeGridPopup extends PopupWindow {

    public RecyclerView recyclerView;
    /**
     * Empty list that the adapter is built on. selectEpisode replaces it in the adapter with the
     * caller's data.
     */
    public List<VideoDownloadEntity> episodes = new ArrayList<>();
    public EpisodeGridAdapter adapter;

    public EpisodeGridPopup(Context context, List<VideoDownloadEntity> data, int position) {

        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.player_grid_view, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The gap between cells comes from a dimension resource and is turned into whole pixels.
        SpaceItemDecoration decoration = new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.player_grid_item_divder), context);

        recyclerView.addItemDecoration(decoration);

        // Sets the check flags on the caller's entities in place, so that only index position is
        // checked.
        for (int i=0;i<data.size();i++)
        {
            if(position == i){
                data.get(i).setCheck(true);
            }else{
                data.get(i).setCheck(false);
            }
        }
        // The adapter shows no cells at first, because getItemCount is 0 until selectEpisode below
        // hands it the caller's data.
        adapter = new EpisodeGridAdapter(context, episodes);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.layoutBackBg));
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        update();

        // Gives the adapter the caller's list with only position checked, rebinds the grid, and
        // then scrolls so the selected cell is in view.
        adapter.selectEpisode(data, position);
        recyclerView.scrollToPosition(position);
        adapter.setSelectListener(new EpisodeGridAdapter.GridSelectListener() {
            @Override
            public void onSelect(int position) {
                // The flags are updated and the cells rebound before the event is posted and the
                // popup is closed.
                adapter.selectEpisode(data, position);
                EventBusSingleton.getInstance().post(new PlayerEvent(position));
                dismiss();
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配 android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height runs from the anchor's visible bottom to the bottom of the display, plus 100
            // px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h + 100);
        }
        super.showAsDropDown(anchor);
    }
}
