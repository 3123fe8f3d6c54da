package com.kc.openset.news;

import com.kc.openset.model.NewsItem;

/**
 * Told when an article is opened from a channel's list.
 */
public interface StartTimeListener {

    /**
     * Called on the main thread with the tapped article.
     */
    void startActivityDetials(NewsItem newsItem);

    void start();
}
