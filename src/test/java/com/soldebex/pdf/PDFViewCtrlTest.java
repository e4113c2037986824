package com.soldebex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTest {
    // A zoom that the native view turns down must leave the zoom animator idle: while it runs,
    // the view eats every scroll and scale gesture.
    @Test
    public void failedAnimatedZoomLeavesGesturesEnabled() {
        // No attribute set, so the view starts with its default settings.
        PDFViewCtrl view = new PDFViewCtrl(RuntimeEnvironment.getApplication(), null);
        assertFalse(view.zoomAt(10, 10, 2.0, false, true));
        // State 0 is the idle state; any other value means the animator started despite the
        // refused zoom.
        assertEquals(0, view.flingAnimator.getState());
    }
}
