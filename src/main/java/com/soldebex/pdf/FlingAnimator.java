package com.soldebex.pdf;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Animates the view from one page geometry to another after a zoom or a view mode change. While it
 * runs (state 1) the view ignores scroll and scale gestures.
 */
public class FlingAnimator {
    public boolean isAnimating;
    private final int duration;
    /**
     * The main looper, so the reset of isAnimating runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FlingAnimator(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return isAnimating ? 1 : 0;
    }

    // The view already shows the new geometry; the change is given the animation time, during
    // which gestures wait.
    public void animate(RectF visibleRect, RectF canvasRect, SparseArray<RectF> pageRects, SparseArray<RectF> pageBounds) {
        isAnimating = true;
        // Dropping the pending reset lets a new animation run its full duration instead of ending
        // with an earlier one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> isAnimating = false, duration);
    }
}
