/*
 * Builds a title bar on a frame layout by adding, in its constructor, a large arrow text view 48
 * dp wide and full height at the start edge; setOnClickLeftListener runs the given Runnable when
 * that arrow is tapped.
 */
package core.feature.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import core.common.android.util.DimensionUtils;

/** A screen's title bar: its children (the title) with a back button at the left. */
public class TitleBar extends FrameLayout {
    private final TextView left;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new TextView(context);
        left.setText("‹");
        left.setTextSize(30);
        left.setGravity(Gravity.CENTER);
        addView(left, new LayoutParams(DimensionUtils.dp2px(48), LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setOnClickLeftListener(Runnable listener) {
        left.setOnClickListener(v -> listener.run());
    }
}
