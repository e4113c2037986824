package support;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.soldebex.pdf.Rect;
import com.soldebex.pdf.ThumbnailEntry;

import pool.BitmapPool;

/**
 * Holds the low-resolution page thumbnails that the renderer delivers, with the page boxes they
 * were made from, until PDFViewCtrl draws a page whose tiles are not ready yet.
 */
public class NativeDocHolder {
    public final SparseArray<ThumbnailEntry> thumbnailCache = new SparseArray<>();

    public void setThumbnail(int pageNumber, Bitmap bitmap, Rect cropBox, Rect mediaBox) {
        ThumbnailEntry old = thumbnailCache.get(pageNumber);
        // The same bitmap stored again is not recycled, since the new entry still holds it.
        if (old != null && old.bitmap != bitmap) {
            BitmapPool.instance.recycle(old.bitmap);
        }
        // The entry takes mediaBox before cropBox, the reverse of this method's parameters.
        thumbnailCache.put(pageNumber, new ThumbnailEntry(bitmap, mediaBox, cropBox));
    }

    public void clear() {
        for (int i = 0; i < thumbnailCache.size(); i++) {
            // Every thumbnail goes back to the pool, so earlier entries' bitmaps must not be used
            // afterwards.
            BitmapPool.instance.recycle(thumbnailCache.valueAt(i).bitmap);
        }
        thumbnailCache.clear();
    }
}
