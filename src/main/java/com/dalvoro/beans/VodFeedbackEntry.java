/*
 * Holds one selectable feedback tag as a mutable bean: a title, an index and a check flag, filled
 * either by the three-argument constructor or by the setters.
 */
package com.dalvoro.beans;

/**
 * One selectable feedback tag.
 */
public class VodFeedbackEntry {
    private String title;
    private int index;
    private boolean check;

    /**
     * Leaves title null, index 0 and check false until the setters run.
     */
    public VodFeedbackEntry() {
    }

    public VodFeedbackEntry(String title, int index, boolean check) {
        this.title = title;
        this.index = index;
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
