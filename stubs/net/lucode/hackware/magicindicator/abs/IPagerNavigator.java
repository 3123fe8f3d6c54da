/*
 * Stand-in for MagicIndicator's IPagerNavigator (library not served here): what MagicIndicator
 * drives, attached to it and fed the pager's scroll events.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
