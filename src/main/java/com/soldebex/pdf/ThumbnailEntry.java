package com.soldebex.pdf;

import android.graphics.Bitmap;

/**
 * A page thumbnail with the media and crop boxes of its page, so it can be cropped to what the
 * page shows.
 */
public class ThumbnailEntry {
    public final Bitmap bitmap;
    public final Rect mediaBox;
    public final Rect cropBox;

    /**
     * The boxes are held as given, by reference, not copied.
     */
    public ThumbnailEntry(Bitmap bitmap, Rect mediaBox, Rect cropBox) {
        this.bitmap = bitmap;
        this.mediaBox = mediaBox;
        this.cropBox = cropBox;
    }
}
