/*
 * Lists playback speed entries by name, colouring the selected one blue and the rest white. Taps
 * are passed on as row positions to an optional OnItemClickListener. updateSelection marks one
 * entry selected, replaces the held list and rebinds every row. The selection is stored in the
 * entries themselves, so the highlight follows their selector flags at bind time.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.beans.VideoSetSpeedEntry;
import com.moqi.sdk.R;

import java.util.List;

public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public List<VideoSetSpeedEntry> items;
    public final LayoutInflater inflater;
    public OnItemClickListener listener;
    /**
     * Used for resource lookups during binding in place of the row view's own context.
     */
    public Context context;

    public SpeedAdapter(Context context, List<VideoSetSpeedEntry> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_speed, parent, false);
        return new SpeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());

        // Both branches set a colour, so a recycled row never keeps the previous row's highlight.
        if (items.get(position).isSelector()) {
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.blue));
        } else {
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.white));
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set through setListener or the public field, taps do
                // nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Only the entry at position stays selected; e.g. position 1 in a list of four selects the
     * second, while a position out of range clears all of them. The passed list's entries are
     * changed in place and the list becomes the adapter's list.
     */
    public void updateSelection(List<VideoSetSpeedEntry> items, int position) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setSelector(true);
            } else {
                items.get(i).setSelector(false);
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SpeedViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;

        public SpeedViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_speed_rl_layout);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
