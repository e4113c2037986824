package pool;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Bitmaps of finished tiles, kept for reuse so that a new tile of the same size needs no new
 * allocation.
 */
public class BitmapPool {
    public static final BitmapPool instance = new BitmapPool();
    // Tile bitmaps are a few hundred KB each; a few dozen cover a screen.
    private static final int MAX_SIZE = 32;
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /** A pooled mutable bitmap of this size, taken out of the pool; null when there is none. */
    public synchronized Bitmap get(int width, int height) {
        // Searching from the end reuses the bitmap that was returned most recently.
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                return bitmaps.remove(i);
            }
        }
        return null;
    }

    public synchronized void recycle(Bitmap bitmap) {
        // Immutable or recycled bitmaps can't be drawn into again. The contains check keeps one
        // bitmap from being handed out twice.
        if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled() && !bitmaps.contains(bitmap)) {
            if (bitmaps.size() >= MAX_SIZE) {
                // When the pool is full, the oldest bitmap is dropped from it, not recycled.
                bitmaps.remove(0);
            }
            bitmaps.add(bitmap);
        }
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
