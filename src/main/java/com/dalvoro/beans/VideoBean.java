package com.dalvoro.beans;

/**
 * One episode of a video; an empty vod_url means it is not available yet. The flags are local.
 */
public class VideoBean {
    private String title;
    /**
     * An empty value means the episode is not out yet, so check it before playing or downloading.
     */
    private String vod_url;
    private boolean check;
    private boolean download;
    private boolean completeDownload;

    public String getTitle() {
        return title;
    }

    public String getVod_url() {
        return vod_url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isCompleteDownload() {
        return completeDownload;
    }

    public void setCompleteDownload(boolean completeDownload) {
        this.completeDownload = completeDownload;
    }
}
