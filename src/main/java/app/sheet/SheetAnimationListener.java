package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import v5.f_2;

public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values; any other value type makes this cast throw
        // ClassCastException.
        float slideOffset = (float) animation.getAnimatedValue();
        f_2 target = behavior.i;
        // Skipped while the field is null.
        if (target != null) {
            target.s(slideOffset);
        }
    }
}
