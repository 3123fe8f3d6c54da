/*
 * Shows the given views one at a time, sliding each new one up from below while the old one leaves
 * upward. It flips every 3000 ms, but only when there are two or more views.
 */
package com.dalvoro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/** Vertical flipper of the search-bar words: one at a time, the next sliding up every 3 s. */
public class UpView extends ViewFlipper {

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setViews(List<View> views) {
        // Stops before replacing the children so no flip runs over a half-built set; a single view
        // or an empty list is then shown without flipping.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: from 1 to 0 enters from one height
        // below, and from 0 to -1 leaves by one height upward.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
