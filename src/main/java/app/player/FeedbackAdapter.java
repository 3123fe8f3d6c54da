/*
 * Renders a list of VodFeedbackEntry titles as tappable rows, drawing checked entries with the
 * selected background and text colour and the rest with the plain tag style. The host assigns an
 * OnItemClickListener to learn which row was tapped, and can then call selectItem with the list
 * and that index, which rewrites every entry's check flag and rebinds all rows. The adapter holds
 * the caller's list reference, so what each row shows is whatever flags the entries carry at bind
 * time.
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

import com.dalvoro.beans.VodFeedbackEntry;
import com.moqi.sdk.R;

import java.util.List;

// 反馈内容列表项
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read directly by getItemCount and binding, and replaced by selectItem; changes made to it
     * elsewhere only show up after a notify call on this adapter.
     */
    public List<VodFeedbackEntry> items;
    public final LayoutInflater inflater;
    public OnItemClickListener listener;

    public FeedbackAdapter(Context context, List<VodFeedbackEntry> items) {
        super();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_feedback, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
        // Both branches set background and colour, so a recycled row keeps no stale highlight.
        Context context = holder.itemView.getContext();
        if (items.get(position).isCheck()) {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_select_item));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tag_select_text_bg_d));
        } else {
            holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_text_tag));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The listener receives the position captured when this row was bound, not a lookup made
        // at tap time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is assigned (setClickListener or the public
                // field).
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one entry ends up checked when index is in range; none otherwise.
     */
    public void selectItem(List<VodFeedbackEntry> items, int index) {
        // The passed list becomes the adapter's list and its entries are changed in place, so the
        // caller's objects carry the new flags too. Example: index 2 on five entries leaves only
        // the third checked, while index 7 or -1 clears all five.
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCheck(index == i);
        }
        // Rebinds every row, because both the newly checked row and the previously checked one
        // need new styling.
        notifyDataSetChanged();
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;

        /**
         * View lookups run once per holder, so binding reuses these references instead of
         * searching the row each time.
         */
        public FeedbackViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_feedback_ll_layout);
            titleView = itemView.findViewById(R.id.item_feedbak_tv_title);
            iconView = itemView.findViewById(R.id.item_feedback_iv_icon);
        }
    }
}
