/*
 * Shows episode titles as selectable chips, where the checked item gets highlight colors and an
 * animated icon loaded by Glide, and passes tapped positions to a listener. selectItem marks
 * exactly the entry at the given index as checked, clears the flag on all the others, stores that
 * list and rebinds every row; an index outside the list leaves no item checked.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ItemViewHolder> {
    private final LayoutInflater inflater;
    private List<VideoBean> videos;
    private String title;
    private Context context;

    public EpisodeAdapter(Context context, List<VideoBean> items, String title) {
        this.context = context;
        this.videos = items;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public EpisodeAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.player_select_item_episode, parent, false);
        return new ItemViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final EpisodeAdapter.ItemViewHolder holder, final int position) {
        // Checked rows get the selected background, accent text and a visible icon; others get the
        // plain tag background, black text and a hidden icon.
        if (videos.get(position).isCheck()) {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_select_item));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_select_text_bg_d));
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.icon_listening).into(holder.iconView);
        } else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_text_tag));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(videos.get(position).getTitle());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Only the position is reported; the adapter never changes the selection
                    // itself, so the listener must call selectItem to move the highlight.
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    //条目点击事件接口
    private EpisodeAdapter.OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The check flag is written on the beans themselves, so any other holder of the same list sees
     * the new selection. For example, index 2 on a 5-item list leaves item 2 checked and items 0,
     * 1, 3 and 4 unchecked.
     */
    public void selectItem(List<VideoBean> videos, int index) {
        this.videos = videos;
        for (int i = 0; i < videos.size(); i++) {
            if (index == i) {
                videos.get(i).setCheck(true);
            } else {
                videos.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView iconView;
        TextView titleView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llItemContainer);
            titleView = itemView.findViewById(R.id.video_title);
            iconView = itemView.findViewById(R.id.icon_view);
        }
    }
}
