package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * What the renderer delivered for an annotation tile: a bitmap, or the raw data of a vector
 * annotation, with the bounds it covers on the page.
 */
public class TileData {
    public final Bitmap bitmap;
    public final int[] data;
    public boolean multBlend;
    public Rect bounds;

    /**
     * Each constructor sets one of bitmap and data and leaves the other null; bounds stays null
     * until it is assigned.
     */
    public TileData(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.data = null;
    }

    public TileData(int[] data) {
        this.bitmap = null;
        this.data = data;
    }

    public void setMultBlend(boolean multBlend) {
        this.multBlend = multBlend;
    }
}
