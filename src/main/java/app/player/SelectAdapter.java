/*
 * Shows video titles as a vertical list of selectable rows, with the checked row highlighted and
 * given an animated Glide icon, and passes tapped positions to a listener. selectItem sets the
 * check flag on exactly the entry at the given index, clears it on all others, stores that list
 * and rebinds every row.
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

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ItemViewHolder> {
    private final LayoutInflater inflater;
    private List<VideoBean> videos;
    private String title;
    private Context context;

    public SelectAdapter(Context context, List<VideoBean> items, String title) {
        this.context = context;
        this.videos = items;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SelectAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.player_select_item, parent, false);
        return new ItemViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final SelectAdapter.ItemViewHolder holder, final int position) {
        // Unchecked rows use the select-tag background, white text and a hidden icon, so each bind
        // resets what a recycled holder kept from a checked item.
        if (videos.get(position).isCheck()) {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_select_item));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_select_text_bg_d));
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.icon_listening).into(holder.iconView);
        } else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_select_tag));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(videos.get(position).getTitle());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports only the bound position; changing the selection is left to the
                    // listener, which can call selectItem.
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
    private SelectAdapter.OnItemClickListener clickListener;

    public void setClickListener(SelectAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The flags are written into the beans, so the caller's list reflects the selection too; for
     * example, index 0 on a 3-item list checks item 0 and unchecks items 1 and 2.
     * notifyDataSetChanged rebinds all rows, not only the two that changed.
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

    public interface OnItemClickListener {
        void onItemClick(int position);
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
