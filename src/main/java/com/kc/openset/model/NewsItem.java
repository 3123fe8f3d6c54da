package com.kc.openset.model;

/**
 * One article of a news channel: what the list shows, and the page (url) or the html body (htmlData)
 * the detail view shows.
 */
public class NewsItem {
    public String title;
    public String source;
    public String image;
    public String url;
    /**
     * When this is empty, the detail view loads url instead.
     */
    public String htmlData;
}
