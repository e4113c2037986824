/*
 * Feeds each animation frame's value to the sheet background shape's interpolation, so its corners
 * morph as the animator runs.
 */
package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;
    /** The sheet's background shape; BottomSheetBehavior keeps none that can be read. */
    public final MaterialShapeDrawable shapeDrawable;

    public SheetAnimationListener(BottomSheetBehavior behavior, MaterialShapeDrawable shapeDrawable) {
        this.behavior = behavior;
        this.shapeDrawable = shapeDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws a ClassCastException.
        float slideOffset = (float) animation.getAnimatedValue();
        // With no drawable, each frame is read but has no effect.
        if (shapeDrawable != null) {
            shapeDrawable.setInterpolation(slideOffset);
        }
    }
}
