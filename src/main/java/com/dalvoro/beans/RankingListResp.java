package com.dalvoro.beans;

import java.util.List;

/** The search page's ranking lists: each block with its first videos in vod_list. */
public class RankingListResp extends BaseBean {
    /**
     * One BlockBean per ranking list.
     */
    private List<BlockBean> result;

    public List<BlockBean> getResult() {
        return result;
    }
}
