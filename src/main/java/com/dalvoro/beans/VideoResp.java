/*
 * Envelope whose result is a single VideosEntity.
 */
package com.dalvoro.beans;

public class VideoResp extends BaseBean {
    private VideosEntity result;

    public VideosEntity getResult() {
        return result;
    }
}
