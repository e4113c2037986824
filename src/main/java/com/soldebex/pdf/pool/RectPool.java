package com.soldebex.pdf.pool;

import android.graphics.Rect;

import java.util.ArrayDeque;

/**
 * Rects that are no longer in use, kept for reuse.
 */
public class RectPool {
    public static final RectPool instance = new RectPool();
    private final ArrayDeque<Rect> rects = new ArrayDeque<>();
    public int size;

    /**
     * Synchronized so that recycling from several threads keeps the deque and size in step.
     */
    public synchronized void recycle(Rect rect) {
        // Emptied, so a reused rect starts at 0, 0, 0, 0.
        rect.setEmpty();
        rects.push(rect);
        size = rects.size();
    }
}
