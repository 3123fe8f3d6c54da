/*
 * Binds episode beans to rows in a selection list. The checked row shows the highlighted
 * background, app-coloured text and a checked icon; other rows show the default background with
 * black text, or c_999999 when vod_url is empty. selectVideo swaps in a list, checks one index and
 * redraws all rows. Unlike the player list, a tap is passed to the listener even when the entry
 * has no url.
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

public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.VideoSelectViewHolder> {

    public Context context;
    public List<VideoBean>videos;
    public final LayoutInflater inflater;
    public VideoSelectAdapter(Context context,List<VideoBean>videos) {
        this.context=context;
        this.videos=videos;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectViewHolder(inflater.inflate(R.layout.dialog_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoSelectViewHolder holder, final int position) {
        // Both branches set background, text colour and icon visibility, because a recycled holder
        // would otherwise keep the previous row's look.
        if (videos.get(position).isCheck()){
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_bg));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.app));
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.checked)
                    .into(holder.iconView);
        }else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.select_item_default_bg));
            if (StringUtils.isEmpty(videos.get(position).getVod_url())){
                holder.titleView.setTextColor(context.getResources().getColor(R.color.c_999999));
            }else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(videos.get(position).getTitle());
        // No url check happens here, so the listener must handle entries whose vod_url is empty.
        // position is captured at bind time and stays valid because selectVideo rebinds every row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

    public class VideoSelectViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public ImageView iconView;

        public VideoSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public VideoSelectListener listener;
    public void setListener(VideoSelectListener listener){
        this.listener=listener;
    }

    /**
     * With 3 items and index 0, item 0 is checked and items 1 and 2 are unchecked; an index
     * outside 0..size-1 leaves none checked. The flags are set on the caller's own beans, and
     * notifyDataSetChanged redraws every row.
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
    public interface VideoSelectListener{
        void onItemClick(int position);
    }
}
