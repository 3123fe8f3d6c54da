/*
 * Stand-in for MagicIndicator's LinePagerIndicator (library not served here), written from the
 * app's callers: a rounded line at the bottom of the strip under the current title, as wide as the
 * title (MODE_MATCH_EDGE) or a fixed width (MODE_EXACTLY), whose two ends slide to the next title
 * through their own interpolators while the colour blends.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class LinePagerIndicator extends ColorBlendIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * MagicIndicator also defines MODE_WRAP_CONTENT as 1, which sizes the line to the title's
     * text. This stub lacks that mode, so any mode but MODE_EXACTLY spans the title's full edges.
     */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    @Override
    void follow(PositionData current, PositionData next, float positionOffset) {
        float currentLeft;
        float currentRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_EXACTLY) {
            currentLeft = current.horizontalCenter() - lineWidth / 2;
            currentRight = current.horizontalCenter() + lineWidth / 2;
            nextLeft = next.horizontalCenter() - lineWidth / 2;
            nextRight = next.horizontalCenter() + lineWidth / 2;
        } else {
            currentLeft = current.mLeft;
            currentRight = current.mRight;
            nextLeft = next.mLeft;
            nextRight = next.mRight;
        }
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The line always sits flush with the strip's bottom. The library's version also takes x
        // and y offsets, which this stub lacks.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
