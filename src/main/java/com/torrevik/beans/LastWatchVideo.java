/*
 * Holds the last watched video's id, name and watch time as a mutable bean, written through
 * setters and read back through getters.
 */
package com.torrevik.beans;

/**
 * The video watched last, offered again at start.
 */
public class LastWatchVideo {
    private int id;
    private String name;
    private long watchTime;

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

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
