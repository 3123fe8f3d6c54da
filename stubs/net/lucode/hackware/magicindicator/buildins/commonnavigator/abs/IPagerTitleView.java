/*
 * Stand-in for MagicIndicator's IPagerTitleView (library not served here), written from the
 * app's callers.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Unlike MagicIndicator's, this stub has no onSelected or onDeselected.
 */
public interface IPagerTitleView {

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
