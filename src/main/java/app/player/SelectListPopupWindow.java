/*
 * Shows the video list as a vertical, focusable popup with the entry at index checked and scrolled
 * into view. Tapping a row reselects it, posts a PlayerEvent with that position on the event bus
 * and closes the popup. The check flags are set on the caller's beans before the adapter is
 * created, so the first bind already shows the selection.
 */
package app.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.event.PlayerEvent;
import app.common.bus.EventBusSingleton;

import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.List;

public class SelectListPopupWindow extends PopupWindow {
    private RecyclerView recyclerView;
    private SelectAdapter adapter;

    public SelectListPopupWindow(Context context, List<VideoBean> videoList, String title, String videoId, int index) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.player_select_list, null);
        recyclerView = contentView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        for (int i = 0; i < videoList.size(); i++) {
            if (index == i) {
                videoList.get(i).setCheck(true);
            } else {
                videoList.get(i).setCheck(false);
            }
        }
        // The adapter shares videoList, so selectItem in the click handler updates the same beans
        // the caller holds.
        adapter = new SelectAdapter(context, videoList, title);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(index);
        adapter.setClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.selectItem(videoList, pos);
                EventBusSingleton.getInstance().post(new PlayerEvent(pos));
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_half_transparent_l));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // API 24 及以上按锚点下方的剩余空间设置高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height runs from the anchor's bottom to the screen bottom, plus 100 pixels: a
            // 2400-pixel screen with the anchor ending at 400 gives 2100. Before API 24 the height
            // stays MATCH_PARENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + 100;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
