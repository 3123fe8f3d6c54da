/*
 * Shows the news channel titles as text rows, colouring the row at selectedPosition with the
 * selected colour and every other row with the normal one. A tap only passes the row's position to
 * the RecycleItemListener; the adapter never changes selectedPosition itself. The owner sets the
 * field and then sends message 1 to the handler, which redraws all rows.
 */
package com.kc.openset.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.R;
import com.kc.openset.news.RecycleItemListener;

import java.util.List;

/**
 * The news channel titles in a row; the selected one is highlighted. Message 1 on the handler redraws
 * them after selectedPosition changes.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> titles;
    private final RecycleItemListener listener;
    /**
     * Compared with each bound position; a value outside 0 to getItemCount minus 1 leaves every
     * row in the normal colour.
     */
    public int selectedPosition;

    /**
     * Bound to the main looper, so a message 1 sent from any thread redraws on the UI thread;
     * other what values are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    public NewsAdapter(Context context, List<String> titles, RecycleItemListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract; onBindViewHolder
        // casts the inflated root to TextView, so the layout's root has to be one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.oset_item_news_type, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setText(titles.get(position));
        boolean selected = position == selectedPosition;
        title.setTextColor(ContextCompat.getColor(context, selected ? R.color.oset_type_selected : R.color.oset_type_normal));
        title.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
