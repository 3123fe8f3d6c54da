/*
 * Shows episode entities as vertical list rows. The row whose check flag is set gets a yellow
 * frame, yellow text and a marker icon loaded through Glide; the others get a grey frame and white
 * text. A row tap reports its position to a single ListSelectListener. selectEpisode replaces the
 * list, rewrites every check flag so that only the given position is set, and rebinds all rows.
 */
package app.player.episodes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.dalvoro.beans.table.VideoDownloadEntity;
import com.moqi.sdk.R;

import java.util.List;

public class EpisodeListAdapter extends RecyclerView.Adapter<EpisodeListAdapter.ListViewHolder> {

    public Context context;
    public final LayoutInflater inflater;
    /**
     * Holds the caller's list itself. selectEpisode swaps it out and changes the entities' check
     * flags in place.
     */
    public List<VideoDownloadEntity> episodes;
    public ListSelectListener selectListener;

    public EpisodeListAdapter(Context context, List<VideoDownloadEntity> episodes) {
        this.context = context;
        this.episodes = episodes;
        inflater = LayoutInflater.from(context);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView titleView;
        public ImageView iconView;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row container has its own id here, which differs from the one the grid cell
            // layout uses.
            container = itemView.findViewById(R.id.listContainer);
            titleView = itemView.findViewById(R.id.titleView);
            iconView = itemView.findViewById(R.id.iconView);
        }
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(inflater.inflate(R.layout.list_semifull_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Both branches set the background, text colour and icon visibility, because a recycled
        // holder would otherwise keep the previous row's styling.
        if(episodes.get(position).isCheck()){
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.yellow_tv));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.yellow));
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.sse).into(holder.iconView);
        }
        else
        {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.grey_tv));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            holder.iconView.setVisibility(View.GONE);
        }

        // An empty name clears the title, so a recycled row does not keep the previous episode's.
        if(!StringUtils.isEmpty(episodes.get(position).getLastName()))
            holder.titleView.setText(episodes.get(position).getLastName());
        else
            holder.titleView.setText("");

        // A new listener is attached on each bind and reports the bound position. Taps do nothing
        // until setSelectListener has been called.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectListener != null)
                {
                    selectListener.onSelect(position);
                }
            }
        });
    }

    public void setSelectListener(ListSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Checks only the entry at position and clears all the others, so a position outside 0 to
     * size-1, such as -1, leaves nothing checked. notifyDataSetChanged rebinds every row, since
     * both the old and the new selection may have moved.
     */
    public void selectEpisode(List<VideoDownloadEntity> episodes, int position)
    {
        this.episodes = episodes;
        for(int i=0;i<episodes.size();i++)
        {
            if(position == i){
                episodes.get(i).setCheck(true);
            }else{
                episodes.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of a tapped row. Whoever sets it decides what the selection
     * does.
     */
    public interface ListSelectListener {
        void onSelect(int position);
    }

}
