/*
 * Title view for a pager indicator that, on top of the parent's colour fade, scales the title
 * between minScale and full size as its page is entered or left.
 */
package com.torrevik;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public float minScale = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
			// Grows linearly from minScale at enterPercent 0 to 1.0 at 1; with minScale 0.85 and
			// enterPercent 0.5 the scale is 0.85 + 0.15 × 0.5 = 0.925.
			setScaleX(minScale+(1.0f-minScale)*enterPercent);
			setScaleY(minScale+(1.0f-minScale)*enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
	        // Mirrors onEnter: leavePercent 0 keeps full size and 1 reaches minScale.
	        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
			setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
