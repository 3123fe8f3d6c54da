/*
 * Records one entry of the watch history: the video's id, name and cover, its type, the position
 * reached in the episode numbered by current, and the watch time used to order the history. Every
 * field has a getter and a setter, and the no-argument constructor leaves the numbers at zero and
 * the strings null.
 */
package com.dalvoro.beans.table;

/**
 * One watched video: where the user stopped and when (watchTime orders the history).
 */
public class VideoLookHistoryEntry {
    private int id;
    private String name;
    private String coverUrl;
    /** type_pid of the video; 1 = film. */
    private int videoType;
    /** Playback position in ms. */
    private long contentPosition;
    /** 0-based episode. */
    private int current;
    /**
     * No unit is fixed here; it comes from whoever calls setWatchTime, so entries order correctly
     * only if every caller uses the same clock.
     */
    private long watchTime;

    public VideoLookHistoryEntry() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public long getContentPosition() {
        return contentPosition;
    }

    public void setContentPosition(long contentPosition) {
        this.contentPosition = contentPosition;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
