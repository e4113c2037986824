package com.soldebex.pdf;

import android.graphics.Bitmap;

/**
 * One rendered piece of a page: page content on layer 0, an annotation on layer 1. x and y place
 * it on its page.
 */
public class RenderTile {
    public final long key;
    public final int page;
    public final int layer;
    public int x;
    public int y;
    public int width;
    public int height;
    public int index;
    public int sequence;
    public long annotId;
    public boolean multBlend;
    public Bitmap bitmap;
    public TileData data;

    /**
     * Only key, page and layer are fixed here; placement, size, order and content are set after
     * the tile is made.
     */
    public RenderTile(long key, int page, int layer) {
        this.key = key;
        this.page = page;
        this.layer = layer;
    }
}
