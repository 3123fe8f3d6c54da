/*
 * Builds a bottom tab in code. A centred column with a 24 dp icon over an 11 sp title fills the
 * frame, and an 8 dp round red flag sits above it, hidden until setFlag(true). setup stores the
 * two icon resources and the text. setonSelected switches the icon, the title colour and the
 * view's selected state together.
 */
package com.torrevik.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom tab: icon over title; selected it shows its selected icon and colour. A red dot flag. */
public class TabView extends FrameLayout {
    private static final int NORMAL_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_COLOR = Color.parseColor("#FF4A42");
    private final ImageView icon;
    private final TextView title;
    private final View flag;
    private int iconRes;
    private int selectedIconRes;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        // Sizes go through dp so the icon keeps its physical size at any screen density.
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flag = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        flag.setBackground(dot);
        flag.setVisibility(GONE);
        // Centred at the top, then moved 14 dp right and 4 dp down, which puts the dot just past
        // the right edge of the 24 dp icon, near its upper corner.
        LayoutParams flagParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flagParams.leftMargin = dp(14);
        flagParams.topMargin = dp(4);
        addView(flag, flagParams);
    }

    public void setup(String text, int iconRes, int selectedIconRes) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        title.setText(text);
        // Reapplies the current selected state, so a tab selected before setup still shows the
        // matching icon; until setup runs, both ids are 0 and no icon is shown.
        setonSelected(isSelected());
    }

    public void setonSelected(boolean selected) {
        setSelected(selected);
        icon.setImageResource(selected ? selectedIconRes : iconRes);
        title.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }

    public void setFlag(boolean show) {
        flag.setVisibility(show ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 14 dp at density 1.75 is 24.5, plus 0.5 is 25.0, truncated
        // to 25.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
