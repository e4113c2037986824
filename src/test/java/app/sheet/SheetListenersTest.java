/*
 * Checks that the sheet state listener puts its fixed state on the bottom sheet behaviour and
 * returns true from perform, even with null arguments. Also checks that the animation listener
 * passes the animator's progress into the shape drawable's interpolation.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetListenersTest {

    @Test
    public void stateActionAndAnimationReachTheSheet() {
        BottomSheetBehavior<?> behavior = new BottomSheetBehavior<>();
        assertTrue(new SheetStateListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(null, null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());

        MaterialShapeDrawable shape = new MaterialShapeDrawable();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator makes the animator linear, so fraction 0.5 also gives animated value
        // 0.5 between 0 and 1; the shape is expected to show 0.5.
        animator.setInterpolator(null);
        animator.setCurrentFraction(0.5f);
        new SheetAnimationListener(behavior, shape).onAnimationUpdate(animator);
        assertEquals(0.5f, shape.getInterpolation(), 0f);
    }
}
