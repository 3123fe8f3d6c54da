/*
 * Stand-in for MagicIndicator's PositionData (library not served here): where one title sits in the
 * navigator's strip, for the indicator to draw under.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * This stub lacks the content bounds that MagicIndicator's keeps.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
