/*
 * Envelope whose result is a list of videos, as used by the search request for one page.
 */
package com.dalvoro.beans;

import java.util.List;

public class MultiVideosResp extends BaseBean {
    private List<VideosEntity> result;

    public List<VideosEntity> getResult() {
        return result;
    }
}
