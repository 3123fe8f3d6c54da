/*
 * Lists the cached watch history. onCreate reads the entries once through CacheUtils and hands
 * them to an inner adapter, which binds each row and opens DetailActivity with the entry's id on a
 * tap. The list is not read again, so entries recorded while this screen stays open appear only
 * when it is created anew. The order is the cache's own; DetailActivity stores the newest entry
 * first.
 */
package com.dalvoro.actui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.jnyueznet.ldangsp.R;

import java.util.List;

import app.core.util.ImageLoader;
import app.core.util.TimeUtils;
import common.util.CacheUtils;

/** The watch history, newest first; a tap opens that video. */
public class RecordActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ((TextView) findViewById(R.id.record_title)).setText("历史");
        RecyclerView list = findViewById(R.id.record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list read here stays the adapter's for its whole life, and no code here changes it.
        list.setAdapter(new RecordAdapter(CacheUtils.getList(this, VideoLookHistoryEntry.class)));
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<VideoLookHistoryEntry> entries;

        RecordAdapter(List<VideoLookHistoryEntry> entries) {
            this.entries = entries;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, because ViewHolder is abstract. Rows find their views by id
            // each time they are bound.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoLookHistoryEntry entry = entries.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.record_name)).setText(entry.getName());
            ((TextView) view.findViewById(R.id.record_desc)).setText("看至" + (entry.getCurrent() + 1) + "集  " + TimeUtils.format(entry.getWatchTime()));
            ImageLoader.INSTANCE.load(view.findViewById(R.id.record_cover), entry.getCoverUrl());
            // The listener captures the entry of this bind. A recycled row gets a new listener, so
            // a tap opens the entry it currently shows.
            view.setOnClickListener(v -> DetailActivity.invoke(RecordActivity.this, entry.getId()));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
