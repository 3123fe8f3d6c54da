/*
 * Binds episode beans to rows in a selectable list. The checked row gets the highlighted
 * background, app-coloured text and a checked icon; other rows get a plain background with white
 * text, or c_aaaaaa when vod_url is empty. selectVideo swaps in a list, marks one index checked
 * and redraws all rows. Taps on entries without a vod_url show a toast and never reach the
 * listener.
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
import app.common.util.ToastUtils2;

import com.bumptech.glide.Glide;
import com.dalvoro.beans.VideoBean;
import com.moqi.sdk.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder> {

    public Context context;
    public List<VideoBean>videos;
    public final LayoutInflater inflater;
    public VideoListAdapter(Context context,List<VideoBean>videos) {
        this.context=context;
        this.videos=videos;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoListViewHolder(inflater.inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, final int position) {
        // Both branches set background, text colour and icon visibility, since a recycled holder
        // keeps the previous row's state. This branch does not check the url, so a checked entry
        // with an empty vod_url still shows app-coloured text.
        if (videos.get(position).isCheck()){
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_bg));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.app));
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.checked)
                    .into(holder.iconView);
        }else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_default_bg1));
            if (StringUtils.isEmpty(videos.get(position).getVod_url())){
                holder.titleView.setTextColor(context.getResources().getColor(R.color.c_aaaaaa));
            }else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
           holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(videos.get(position).getTitle());
        // position comes from bind time and stays valid because selectVideo rebinds every row
        // through notifyDataSetChanged.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is checked at click time against the current list, so an entry that
                // gains a url after binding becomes clickable without a rebind.
                if (StringUtils.isEmpty(videos.get(position).getVod_url())){
                    ToastUtils2.show("该集暂未录入");
                    return;
                }
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public ImageView iconView;

        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public VideoListListener listener;
    public void setListener(VideoListListener listener){
        this.listener=listener;
    }

    /**
     * With 4 items and index 1, only item 1 ends up checked; an index outside 0..size-1 unchecks
     * everything. The beans are changed in place, so the caller's list shows the same flags.
     */
    public void selectVideo(List<VideoBean>videoBeanList,int index){
        videos=videoBeanList;
        for (int x=0;x<videos.size();x++){
            if (index==x){
                videos.get(x).setCheck(true);
            }else {
                videos.get(x).setCheck(false);
            }
        }

        notifyDataSetChanged();
    }
    public interface VideoListListener{
        void onItemClick(int position);
    }
}
