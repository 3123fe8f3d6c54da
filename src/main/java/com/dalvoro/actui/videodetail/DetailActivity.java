/*
 * Shows one video and records what is watched. onCreate reads the id and starting episode, then
 * fetches the video. showVideo fills the text views, takes the episode list, clamps the start
 * index into it, builds the adapter, and selects that episode. Every selection, including the
 * first, goes through selectEpisode. It marks the episode in the adapter and calls recordWatch,
 * which saves the last watched video and moves this video to the head of the cached history with
 * the new index. showVideo must come first, because selectEpisode and recordWatch use the video
 * and episodeAdapter it sets.
 */
package com.dalvoro.actui.videodetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.beans.VideoBean;
import com.dalvoro.beans.VideoResp;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.jnyueznet.ldangsp.R;
import com.torrevik.beans.LastWatchVideo;

import java.util.ArrayList;
import java.util.List;

import app.core.util.VideoFormatter;
import app.player.EpisodeAdapter;
import common.network.ApiObserver;
import common.network.ApiService;
import common.util.CacheUtils;

/**
 * A video's title, info and episode list (extras "id" and the optional 0-based "position").
 * Opening a video records it in the watch history and as the last watched video.
 */
public class DetailActivity extends FragmentActivity {
    public int vodId;
    /**
     * The current 0-based episode. It comes from the extra, is clamped in showVideo, and is
     * replaced on each selection.
     */
    public int position;
    public VideosEntity video;
    /**
     * Starts as an empty list, so a video without episodes still gives the adapter a list and
     * clamps the position to 0.
     */
    public List<VideoBean> episodes = new ArrayList<>();
    private EpisodeAdapter episodeAdapter;

    public static void invoke(Context context, int vodId) {
        context.startActivity(new Intent(context, DetailActivity.class).putExtra("id", vodId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        vodId = getIntent().getIntExtra("id", 0);
        // A negative extra becomes 0.
        position = Math.max(0, getIntent().getIntExtra("position", 0));
        RecyclerView list = findViewById(R.id.detail_episodes);
        // Episodes are laid out in a grid of four columns.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        ApiService.getInstance().getVideo(vodId).subscribe(new ApiObserver<VideoResp>() {
            @NonNull
            @Override
            public Class<VideoResp> getDataClass() {
                return VideoResp.class;
            }

            @Override
            public void onSuccess(VideoResp resp) {
                showVideo(resp.getResult(), list);
            }

            // On failure the reason takes the title's place, and showVideo does not run.
            @Override
            public void onFailure(@NonNull String reason) {
                ((TextView) findViewById(R.id.detail_title)).setText(reason);
            }
        });
    }

    private void showVideo(VideosEntity entity, RecyclerView list) {
        video = entity;
        ((TextView) findViewById(R.id.detail_title)).setText(entity.getTitle());
        ((TextView) findViewById(R.id.detail_info)).setText(VideoFormatter.INSTANCE.getTypeName(entity.getType_pid())
                + "  " + entity.getYear() + "  " + entity.getArea() + "\n导演：" + entity.getDirector() + "\n主演：" + entity.getActor());
        ((TextView) findViewById(R.id.detail_intro)).setText(entity.getIntro());
        if (entity.getEpisodes() != null) {
            episodes = entity.getEpisodes();
        }
        // Clamps to the last episode. With 5 episodes, a position of 8 becomes 4; with none,
        // max(0, -1) gives 0.
        position = Math.min(position, Math.max(0, episodes.size() - 1));
        episodeAdapter = new EpisodeAdapter(this, episodes, entity.getTitle());
        episodeAdapter.setClickListener(index -> selectEpisode(index));
        list.setAdapter(episodeAdapter);
        // Opening the video counts as a watch even before any episode is tapped.
        selectEpisode(position);
    }

    public void selectEpisode(int index) {
        position = index;
        episodeAdapter.selectItem(episodes, index);
        recordWatch();
    }

    private void recordWatch() {
        // One timestamp shared by the last-watched record and the history entry.
        long now = System.currentTimeMillis();
        LastWatchVideo lastWatch = new LastWatchVideo();
        lastWatch.setId(video.getVod_id());
        lastWatch.setName(video.getTitle());
        lastWatch.setWatchTime(now);
        CacheUtils.save(this, lastWatch);

        List<VideoLookHistoryEntry> history = CacheUtils.getList(this, VideoLookHistoryEntry.class);
        // Walks backwards so that removing at i does not shift entries still to be checked. Every
        // older entry for this video is dropped, duplicates included.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getId() == video.getVod_id()) {
                history.remove(i);
            }
        }
        VideoLookHistoryEntry entry = new VideoLookHistoryEntry();
        entry.setId(video.getVod_id());
        entry.setName(video.getTitle());
        entry.setCoverUrl(video.getPic());
        entry.setVideoType(video.getType_pid());
        entry.setCurrent(position);
        entry.setWatchTime(now);
        // Inserted at index 0, so the history reads newest first and holds this video once.
        history.add(0, entry);
        CacheUtils.saveList(this, history);
    }
}
