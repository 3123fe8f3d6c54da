/*
 * Stand-in for MagicIndicator's IPagerTitleView (library not served here), written from the
 * app's callers. The obfuscated names the app overrides are kept: b = on enter, d = on leave.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void b(int index, int totalCount, float enterPercent, boolean leftToRight);

    void d(int index, int totalCount, float leavePercent, boolean leftToRight);
}
