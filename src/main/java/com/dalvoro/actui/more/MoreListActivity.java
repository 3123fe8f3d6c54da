/*
 * Pages through one block's videos. invoke starts the screen with a block id and a title. onCreate
 * sets up a quick adapter on the history row layout, wires pull-to-refresh and load-more to load,
 * and loads the first page. load keeps the next page to fetch in page: a refresh resets it to 1
 * and replaces the list, while load-more appends. Each success advances page and switches
 * load-more off when a page comes back short. onComplete ends both indicators whatever the
 * outcome.
 */
package com.dalvoro.actui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.MultiVideosResp;
import com.dalvoro.beans.VideosEntity;
import com.jnyueznet.ldangsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import app.core.util.ImageLoader;
import app.core.util.VideoFormatter;
import common.network.ApiObserver;
import common.network.ApiService;

/** A block's videos, ten a page (pull to refresh, load more); a tap opens the video. */
public class MoreListActivity extends FragmentActivity {
    public int blockId;
    /**
     * The next page to request, counted from 1. It rises only after a successful answer, so a
     * failed load-more asks for the same page again.
     */
    public int page = 1;
    public SmartRefreshLayout refreshLayout;
    public BaseQuickAdapter<VideosEntity, BaseViewHolder> adapter;

    public static void invoke(Activity activity, int blockId, String title) {
        activity.startActivity(new Intent(activity, MoreListActivity.class).putExtra("block_id", blockId).putExtra("title", title));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_list);
        // Falls back to 0 when the extra is missing.
        blockId = getIntent().getIntExtra("block_id", 0);
        ((TextView) findViewById(R.id.more_title)).setText(getIntent().getStringExtra("title"));
        RecyclerView list = findViewById(R.id.more_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Reuses the history row layout. The description line shows the video's tag from
        // VideoFormatter.
        adapter = new BaseQuickAdapter<VideosEntity, BaseViewHolder>(R.layout.item_record) {
            @Override
            protected void convert(BaseViewHolder holder, VideosEntity video) {
                holder.setText(R.id.record_name, video.getTitle());
                holder.setText(R.id.record_desc, VideoFormatter.INSTANCE.getVideoTag(video));
                ImageLoader.INSTANCE.load(holder.getView(R.id.record_cover), video.getPic());
            }
        };
        adapter.bindToRecyclerView(list);
        // Looks the video up by position in the adapter's current data.
        adapter.setOnItemClickListener((a, view, position) -> DetailActivity.invoke(this, adapter.getItem(position).getVod_id()));
        refreshLayout = findViewById(R.id.more_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                load(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                load(false);
            }
        });
        // The first page loads at creation, without waiting for a pull gesture.
        load(true);
    }

    public void load(boolean refresh) {
        if (refresh) {
            // Reset before the request so a refresh asks for page 1; after a successful refresh,
            // page is 2.
            page = 1;
        }
        ApiService.getInstance().getBlockVideos(blockId, page).subscribe(new ApiObserver<MultiVideosResp>() {
            @NonNull
            @Override
            public Class<MultiVideosResp> getDataClass() {
                return MultiVideosResp.class;
            }

            @Override
            public void onSuccess(MultiVideosResp resp) {
                List<VideosEntity> videos = resp.getResult();
                if (refresh) {
                    adapter.replaceData(videos);
                } else {
                    adapter.addData(videos);
                }
                // Pages hold ten videos. A full page of 10 keeps load-more on. A page of 7 means
                // the end, so load-more turns off until a later refresh brings a full page again.
                refreshLayout.setEnableLoadMore(videos.size() >= 10);
                // Advanced after the data is shown. For example, page 2 loads, then page becomes 3
                // for the next load-more.
                page++;
            }

            @Override
            public void onComplete(boolean ok, @Nullable MultiVideosResp resp, @Nullable Throwable e) {
                // Both are ended because the same callback serves a refresh and a load-more, and
                // this code does not track which one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
