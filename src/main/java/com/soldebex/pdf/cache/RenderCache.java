package com.soldebex.pdf.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Rendered page images shared by the viewers of one process, dropped when a viewer is destroyed.
 */
public class RenderCache {
    public static final RenderCache INSTANCE = new RenderCache();
    /**
     * Holds at most 16 bitmaps, since sizeOf is not overridden and each entry counts one.
     */
    public final LruCache<String, Bitmap> bitmaps = new LruCache<>(16);

    public void clear() {
        bitmaps.evictAll();
    }
}
