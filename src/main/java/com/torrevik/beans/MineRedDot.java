package com.torrevik.beans;

/**
 * Shows or hides the red dot on the mine tab.
 */
public class MineRedDot {
    /**
     * True shows the dot and false hides it; the value is fixed for each event.
     */
    private final boolean show;

    public MineRedDot(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
