/*
 * Part of the MagicIndicator stand-in (library not served here): what BezierPagerIndicator and
 * LinePagerIndicator share. It keeps the titles' positions and blends the paint through the given
 * colours while pages scroll, then lets the indicator follow from the current title to the next.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

abstract class ColorBlendIndicator extends View implements IPagerIndicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private List<Integer> colors;
    protected List<PositionData> positions;

    ColorBlendIndicator(Context context) {
        super(context);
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
        // Past the last title, this stub clamps to that title. MagicIndicator's extrapolates an
        // imitative position instead.
        follow(positions.get(Math.min(position, last)), positions.get(Math.min(position + 1, last)), positionOffset);
        invalidate();
    }

    /** Places the indicator positionOffset of the way from the current title to the next. */
    abstract void follow(PositionData current, PositionData next, float positionOffset);

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
