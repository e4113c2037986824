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
    public final RectF fromVisibleRect = new RectF();
    public final RectF toCanvasRect = new RectF();
    public final SparseArray<RectF> fromPageRects = new SparseArray<>();
    public final SparseArray<RectF> toPageRects = new SparseArray<>();
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FlingAnimator(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return isAnimating ? 1 : 0;
    }

    public void animate(RectF visibleRect, RectF canvasRect, SparseArray<RectF> pageRects, SparseArray<RectF> pageBounds) {
        fromVisibleRect.set(visibleRect);
        toCanvasRect.set(canvasRect);
        fromPageRects.clear();
        for (int i = 0; i < pageRects.size(); i++) {
            fromPageRects.put(pageRects.keyAt(i), new RectF(pageRects.valueAt(i)));
        }
        toPageRects.clear();
        for (int i = 0; i < pageBounds.size(); i++) {
            toPageRects.put(pageBounds.keyAt(i), new RectF(pageBounds.valueAt(i)));
        }
        isAnimating = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> isAnimating = false, duration);
    }
}
