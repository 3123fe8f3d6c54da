package com.kc.openset.news;

/**
 * A tap on a list row, by its position.
 */
public interface RecycleItemListener {

    /**
     * position is the adapter position the row was bound at.
     */
    void onItemClick(int position);
}
