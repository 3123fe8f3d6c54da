/*
 * Stand-in for MagicIndicator's BezierPagerIndicator (library not served here), written from the
 * app's callers: two dots at the bottom of the strip under the current title, joined by a bezier
 * neck; while pages scroll one dot runs ahead to the next title and grows while the other follows
 * and shrinks, and the colour blends through the given colours.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class BezierPagerIndicator extends ColorBlendIndicator {
    private final float maxRadius;
    private final float minRadius;
    private final float yOffset;
    private final Interpolator startInterpolator = new AccelerateInterpolator();
    private final Interpolator endInterpolator = new DecelerateInterpolator();
    private final Path path = new Path();
    private float leftCircleX;
    private float leftCircleRadius;
    private float rightCircleX;
    private float rightCircleRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // The radii and the offset are fixed at 3.5, 2 and 1.5 dp here. MagicIndicator's has
        // setters for them, which this stub lacks.
        maxRadius = UIUtil.dip2px(context, 3.5);
        minRadius = UIUtil.dip2px(context, 2);
        yOffset = UIUtil.dip2px(context, 1.5);
    }

    @Override
    void follow(PositionData current, PositionData next, float positionOffset) {
        float fromX = current.horizontalCenter();
        float toX = next.horizontalCenter();
        float slowFirst = startInterpolator.getInterpolation(positionOffset);
        float fastFirst = endInterpolator.getInterpolation(positionOffset);
        leftCircleX = fromX + (toX - fromX) * slowFirst;
        rightCircleX = fromX + (toX - fromX) * fastFirst;
        leftCircleRadius = maxRadius + (minRadius - maxRadius) * fastFirst;
        rightCircleRadius = minRadius + (maxRadius - minRadius) * slowFirst;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        float y = getHeight() - yOffset - maxRadius;
        canvas.drawCircle(leftCircleX, y, leftCircleRadius, paint);
        canvas.drawCircle(rightCircleX, y, rightCircleRadius, paint);
        path.reset();
        float middleX = (leftCircleX + rightCircleX) / 2;
        path.moveTo(rightCircleX, y);
        path.lineTo(rightCircleX, y - rightCircleRadius);
        path.quadTo(middleX, y, leftCircleX, y - leftCircleRadius);
        path.lineTo(leftCircleX, y + leftCircleRadius);
        path.quadTo(middleX, y, rightCircleX, y + rightCircleRadius);
        path.close();
        canvas.drawPath(path, paint);
    }
}
