/*
 * Checks under Robolectric that the title view's scale follows its minimum scale and the
 * page-change fraction. Entering at fraction 1 gives full size, leaving at fraction 1 gives the
 * minimum, and halfway gives the same size in both directions.
 */
package com.torrevik;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleTransitionPagerTitleViewTest {

    private ScaleTransitionPagerTitleView title(float minScale) {
        ScaleTransitionPagerTitleView view = new ScaleTransitionPagerTitleView(RuntimeEnvironment.getApplication());
        view.setMinScale(minScale);
        return view;
    }

    @Test
    public void halfwayScaleIsTheSameEnteringAndLeaving() {
        ScaleTransitionPagerTitleView view = title(0.85f);
        // At minScale 0.85 and fraction 0.5, the expected 0.925 is the midpoint between 0.85 and
        // 1, that is 0.85 + 0.15 × 0.5. Leaving at the same fraction must land on the same value.
        view.onEnter(0, 3, 0.5f, true);
        assertEquals(0.925f, view.getScaleX(), 1e-4);
        assertEquals(0.925f, view.getScaleY(), 1e-4);
        view.onLeave(0, 3, 0.5f, true);
        assertEquals(0.925f, view.getScaleX(), 1e-4);
    }

    @Test
    public void fullEnterIsFullSizeAndFullLeaveIsMinScale() {
        ScaleTransitionPagerTitleView view = title(0.85f);
        view.onEnter(1, 3, 1f, false);
        assertEquals(1f, view.getScaleX(), 1e-4);
        view.onLeave(1, 3, 1f, false);
        assertEquals(0.85f, view.getScaleY(), 1e-4);
    }
}
