/*
 * A fixed label set at construction plus a selector flag that starts false and changes only
 * through setSelector.
 */
package com.dalvoro.beans;

/**
 * One playback speed choice.
 */
public class VideoSetSpeedEntry {
    private final String name;
    private boolean selector;

    public VideoSetSpeedEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
