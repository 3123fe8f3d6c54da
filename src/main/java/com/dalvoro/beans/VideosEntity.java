/*
 * Holder for one video as the backend describes it, read through getters only: ids, title and
 * artwork, type, score, episode counts, credits and update info. SearchContentListViewModel picks
 * a row type from type_pid, so a value outside 1 to 4 gets no search row.
 */
package com.dalvoro.beans;

import java.util.List;

/**
 * One video (film, series, variety show or anime). episodes is filled only by the detail request.
 */
public class VideosEntity {
    private int vod_id;
    private int id;
    private String title;
    private String pic;
    private String pic_slide;
    private String intro;
    private String mark;
    /** 1 film, 2 series, 3 variety, 4 anime. */
    private int type_pid;
    /**
     * Kept as text as received; nothing here converts it to a number.
     */
    private String score;
    private int vod_isend;
    private int total;
    private int serial;
    private String collection_new_title;
    /**
     * Year, area, director and actor are free text as sent.
     */
    private String year;
    private String area;
    private String director;
    private String actor;
    private int icon_type;
    /** 1-based number of the newest episode. */
    private int comicPosition;
    private String update_time;
    /**
     * The list is 0-based while comicPosition is 1-based, so if the list runs from episode 1,
     * comicPosition 5 sits at index 4.
     */
    private List<VideoBean> episodes;

    public int getVod_id() {
        return vod_id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPic_slide() {
        return pic_slide;
    }

    public String getIntro() {
        return intro;
    }

    public String getMark() {
        return mark;
    }

    public int getType_pid() {
        return type_pid;
    }

    public String getScore() {
        return score;
    }

    public int getVod_isend() {
        return vod_isend;
    }

    public int getTotal() {
        return total;
    }

    public int getSerial() {
        return serial;
    }

    public String getCollection_new_title() {
        return collection_new_title;
    }

    public String getYear() {
        return year;
    }

    public String getArea() {
        return area;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public int getComicPosition() {
        return comicPosition;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public List<VideoBean> getEpisodes() {
        return episodes;
    }
}
