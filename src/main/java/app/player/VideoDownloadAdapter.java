/*
 * Binds episode beans to selectable title rows for downloading, each with an optional status icon.
 * A row's look comes from flags on its VideoBean: isCheck picks the highlighted style, an empty
 * vod_url greys the title, and isDownload with isCompleteDownload chooses no icon, an animated one
 * or a completed one. selectVideo, markDownloaded and markNotDownloaded swap in the given list,
 * set flags on its beans and redraw every row. A row tap goes to the listener with its position
 * and title view.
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

import app.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.List;

public class VideoDownloadAdapter extends RecyclerView.Adapter<VideoDownloadAdapter.DownloadViewHolder> {

    public Context context;
    public List<VideoBean> videos;
    public final LayoutInflater inflater;

    public VideoDownloadAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadViewHolder(inflater.inflate(R.layout.dialog_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, final int position) {
        // Every branch sets both background and text colour, since a recycled holder keeps what
        // its previous row left. A checked row always gets the app colour, whatever its url; an
        // unchecked row with an empty vod_url gets c_999999, and one with a url gets black.
        if (videos.get(position).isCheck()) {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_bg));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.app));
        } else {
            if (StringUtils.isEmpty(videos.get(position).getVod_url())){
                holder.titleView.setTextColor(context.getResources().getColor(R.color.c_999999));
            }else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_default_bg));
        }
        if (videos.get(position).isDownload()) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (videos.get(position).isCompleteDownload()) {
                // The Glide request is cleared before the static complete icon is set, so a
                // recycled holder's earlier load cannot replace it.
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.mipmap.download_complete_icon);
            } else {
                // Clearing first drops any earlier request on this recycled view before the
                // animated downloading image is loaded into it.
                Glide.with(context).clear(holder.iconView);
                Glide.with(context).load(R.mipmap.downloading)
                        .into(holder.iconView);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(videos.get(position).getTitle());
        // position is captured at bind time and stays valid because each change method here calls
        // notifyDataSetChanged, which rebinds all rows. The listener is read when the click
        // happens, so setting it after binding still works.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, holder.titleView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public ImageView iconView;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.download_icon);
        }
    }

    public VideoDownloadListener listener;

    public void setListener(VideoDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * With 5 items and index 2, items 0, 1, 3 and 4 are unchecked and item 2 is checked; an index
     * outside 0..size-1 leaves none checked. The beans are changed in place, so the caller's list
     * shows the same flags.
     */
    public void selectVideo(List<VideoBean> videoBeanList, int index) {
        videos = videoBeanList;
        for (int x = 0; x < videos.size(); x++) {
            if (index == x) {
                videos.get(x).setCheck(true);
            } else {
                videos.get(x).setCheck(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * index must be a valid position in videoBeanList, or get throws IndexOutOfBoundsException.
     * Only the download flag changes; the complete flag is left as it is.
     */
    public void markNotDownloaded(List<VideoBean> videoBeanList, int index) {
        videos = videoBeanList;
        videos.get(index).setDownload(false);
        notifyDataSetChanged();
    }

    public void markDownloaded(List<VideoBean> videoBeanList, int index) {
        videos = videoBeanList;
        videos.get(index).setDownload(true);
        notifyDataSetChanged();
    }

    public interface VideoDownloadListener {
        void onItemClick(int position, TextView textView);
    }
}
