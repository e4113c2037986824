package app.pdfview;

import android.graphics.Bitmap;

/** Takes the bitmap of an entry that left a {@link BitmapCache}. */
public interface EvictedBitmapHandler {
    /**
     * It receives the bitmap itself, not the cache entry's key.
     */
    void onEvicted(Bitmap bitmap);
}
