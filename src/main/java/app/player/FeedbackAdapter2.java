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
public class FeedbackAdapter2 extends RecyclerView.Adapter<FeedbackAdapter2.FeedbackViewHolder> {

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is held by reference, so changes the owner makes show after a notify call.
     */
    public List<VodFeedbackEntry> items;
    public final LayoutInflater inflater;
    public OnItemClickListener listener;

    public FeedbackAdapter2(Context context, List<VodFeedbackEntry> items) {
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
        // A listener is set on every bind, replacing the one from the row's previous use.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is assigned; the field is public and has no
                // setter here.
                if (listener != null) {
                    // The position captured at bind time is passed, which can go stale if items
                    // move without a rebind.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;

        public FeedbackViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_feedback_ll_layout);
            titleView = itemView.findViewById(R.id.item_feedbak_tv_title);
            iconView = itemView.findViewById(R.id.item_feedback_iv_icon);
        }
    }
}
