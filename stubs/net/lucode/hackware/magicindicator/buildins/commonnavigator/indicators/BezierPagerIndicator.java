/*
 * Stand-in for MagicIndicator's BezierPagerIndicator (library not served here), written from the
 * app's callers: two dots at the bottom of the strip under the current title, joined by a bezier
 * neck; while pages scroll one dot runs ahead to the next title and grows while the other follows
 * and shrinks, and the colour blends through the given colours.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final float maxRadius;
    private final float minRadius;
    private final float yOffset;
    private final Interpolator startInterpolator = new AccelerateInterpolator();
    private final Interpolator endInterpolator = new DecelerateInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private List<Integer> colors;
    private List<PositionData> positions;
    private float leftCircleX;
    private float leftCircleRadius;
    private float rightCircleX;
    private float rightCircleRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        maxRadius = UIUtil.dip2px(context, 3.5);
        minRadius = UIUtil.dip2px(context, 2);
        yOffset = UIUtil.dip2px(context, 1.5);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) argb.evaluate(positionOffset, current, next));
        }
        int last = positions.size() - 1;
        float fromX = positions.get(Math.min(position, last)).horizontalCenter();
        float toX = positions.get(Math.min(position + 1, last)).horizontalCenter();
        float slowFirst = startInterpolator.getInterpolation(positionOffset);
        float fastFirst = endInterpolator.getInterpolation(positionOffset);
        leftCircleX = fromX + (toX - fromX) * slowFirst;
        rightCircleX = fromX + (toX - fromX) * fastFirst;
        leftCircleRadius = maxRadius + (minRadius - maxRadius) * fastFirst;
        rightCircleRadius = minRadius + (maxRadius - minRadius) * slowFirst;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
