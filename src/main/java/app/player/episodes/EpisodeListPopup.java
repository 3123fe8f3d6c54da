/*
 * Shows episodes as a vertical list in a full-height, focusable popup with a dimmed background.
 * The check flags on the caller's entities are set before the adapter is built, so the first
 * binding already highlights the given position, and the list scrolls to it. Tapping a row moves
 * the selection, posts a PlayerEvent with its position on the shared event bus and dismisses the
 * popup.
 */
package app.player.episodes;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.bus.EventBusSingleton;
import app.player.event.PlayerEvent;

import com.dalvoro.beans.table.VideoDownloadEntity;
import com.moqi.sdk.R;

import java.util.List;

public class EpisodeListPopup extends PopupWindow {

    public RecyclerView recyclerView;
    public EpisodeListAdapter adapter;

    public EpisodeListPopup(Context context, List<VideoDownloadEntity> data, int position) {

        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.player_list_view, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Marks only index position as checked, before the adapter exists, so the first layout
        // draws the right highlight.
        for (int i=0;i<data.size();i++)
        {
            if(position == i){
                data.get(i).setCheck(true);
            }else{
                data.get(i).setCheck(false);
            }
        }

        adapter = new EpisodeListAdapter(context, data);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(position);

        adapter.setSelectListener(new EpisodeListAdapter.ListSelectListener() {
            @Override
            public void onSelect(int position) {
                // The flags are updated and the rows rebound before the event is posted and the
                // popup is closed.
                adapter.selectEpisode(data, position);
                EventBusSingleton.getInstance().post(new PlayerEvent(position));
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // Unlike the grid popup, this one is focusable, so it takes input focus from the activity
        // while shown.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.drawer_dim));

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
