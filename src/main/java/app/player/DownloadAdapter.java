/*
 * Binds a list of VideoBean items to rows that show each title and a download-state icon, and
 * reports row taps to one listener. Each bind reads the bean's check, download and
 * complete-download flags, so a row's look always follows the beans. markDownloaded and
 * markNotDownloaded flip the download flag on one item of the given list, swap that list in and
 * rebind every row through notifyDataSetChanged. The list is held by reference, so flags changed
 * elsewhere on the same beans show at the next rebind.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ItemViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Replaced by markDownloaded and markNotDownloaded; getItemCount and every bind read whichever
     * list is current.
     */
    private List<VideoBean> videos;
    private String title;
    private Context context;

    public DownloadAdapter(Context context, List<VideoBean> items, String title) {
        this.context = context;
        this.videos = items;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DownloadAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.player_select_item_list, parent, false);
        return new ItemViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final DownloadAdapter.ItemViewHolder holder, final int position) {
        // Both branches set background and text color, because a recycled holder keeps whatever a
        // previous item set.
        if (videos.get(position).isCheck()) {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_select_item));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_select_text_bg_d));
        } else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_text_tag));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // An item not marked for download hides the icon; a marked and complete item shows the
        // static success image; a marked but unfinished item plays the loading drawable through
        // Glide.
        if (videos.get(position).isDownload()) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (videos.get(position).isCompleteDownload()) {
                // Clearing first cancels any Glide load still pending on this recycled view, so a
                // late loading image cannot replace the success icon.
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.iconsuccess);
            } else {
                Glide.with(context).clear(holder.iconView);
                Glide.with(context).load(R.drawable.info_loading).into(holder.iconView);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.titleView.setText(videos.get(position).getTitle());
        // The listener captures the position given at bind time, and the callback also receives
        // this row's title view.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDownloadClick(position, holder.titleView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    //条目点击事件接口
    private DownloadAdapter.OnDownloadClickListener clickListener;

    public void setClickListener(DownloadAdapter.OnDownloadClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * index must be within the list, or get throws; the whole list is rebound, not only that row.
     */
    public void markNotDownloaded(List<VideoBean> videos, int index) {
        this.videos = videos;
        videos.get(index).setDownload(false);
        notifyDataSetChanged();
    }

    public void markDownloaded(List<VideoBean> videos, int index) {
        this.videos = videos;
        videos.get(index).setDownload(true);
        notifyDataSetChanged();
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(int position, TextView view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView iconView;
        TextView titleView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rlItemContainer);
            titleView = itemView.findViewById(R.id.video_title);
            iconView = itemView.findViewById(R.id.ivDownloadIcon);
        }
    }
}
