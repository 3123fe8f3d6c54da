/*
 * Holder for one block's backend fields, read through getters. It implements the banner library's
 * BaseBannerInfo so a list of blocks can be handed to a banner view. Only the feedAd and checked
 * flags have setters, for screens to mark blocks after loading.
 */
package com.dalvoro.beans;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.List;

/**
 * A block of videos (banner entry, rank list or home tab). feedAd and checked are local flags.
 */
public class BlockBean implements BaseBannerInfo {
    private int block_id;
    private String block_name;
    private String block_pic;
    private String desc;
    private int jump_id;
    private String jump_url;
    private List<VideosEntity> vod_list;
    /**
     * Both flags are false until a screen sets them through their setters.
     */
    private boolean feedAd;
    private boolean checked;

    public int getBlock_id() {
        return block_id;
    }

    public String getBlock_name() {
        return block_name;
    }

    public String getBlock_pic() {
        return block_pic;
    }

    public String getDesc() {
        return desc;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<VideosEntity> getVod_list() {
        return vod_list;
    }

    public boolean getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(boolean feedAd) {
        this.feedAd = feedAd;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
