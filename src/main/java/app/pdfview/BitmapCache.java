/*
 * Keeps BitmapDrawables in a size-bounded LRU cache keyed by string, weighing each entry by its
 * bitmap's allocated memory. Every entry removed from the cache has its bitmap passed to the
 * handler given at construction.
 */
package app.pdfview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cache.SizedLruCache;

public class BitmapCache extends SizedLruCache<String, BitmapDrawable> {
    public final EvictedBitmapHandler listener;

    public BitmapCache(EvictedBitmapHandler handler, int size) {
        super(size);
        listener = handler;
    }

    // Size in kilobytes, never less than 1.
    @Override
    public int sizeOf(String key, BitmapDrawable value) {
        // A missing or recycled bitmap still counts as one unit.
        if (value.getBitmap() == null || value.getBitmap().isRecycled()) {
            return 1;
        }
        // Integer division rounds down. A 500-byte bitmap gives 0 and is raised to 1, while a
        // 4,194,304-byte bitmap gives 4096.
        int size = (int) (value.getBitmap().getAllocationByteCount() / 1024);
        return size != 0 ? size : 1;
    }

    @Override
    public void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable value) {
        // The evicted flag is ignored, so the handler gets the old bitmap for every removal, not
        // just LRU evictions.
        listener.onEvicted(oldValue.getBitmap());
    }
}
