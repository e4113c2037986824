package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import q0.d_2;

public class SheetStateListener implements d_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetStateListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean a(View child, d_2.a_2 arguments) {
        // The view and arguments are ignored; the state fixed at construction is always applied
        // and true returned.
        behavior.setState(state);
        return true;
    }
}
