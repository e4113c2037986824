package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pool.BitmapPool;

/**
 * The rendered tiles that PDFViewCtrl draws: page content on layer 0 and annotations on layer 1,
 * kept per page. Tiles from a render pass older than the current sequence are stale.
 */
public class PageCache {
    /** A group of tiles: those of one page on one layer, or those rendered at one zoom. */
    public static final class CachedPage {
        /**
         * Each tile maps to itself: insertion order is kept, and lookups go through RenderTile's
         * equals and hashCode.
         */
        public final LinkedHashMap<RenderTile, RenderTile> tiles = new LinkedHashMap<>();
    }

    // Content tiles by the zoom, in percent, they were rendered at.
    public final SparseArray<CachedPage> pages = new SparseArray<>();
    public boolean sequenceSet;
    public int sequence;
    public int clearedSequence;
    // Tile groups by page * 2 + layer.
    private final SparseArray<CachedPage> groups = new SparseArray<>();
    private CachedPage currentScale;

    public CachedPage getTileGroup(int page, int layer) {
        // Page 5 on layer 1 is key 11. Layers must be 0 or 1, or the keys of neighbouring pages
        // collide.
        CachedPage group = groups.get(page * 2 + layer);
        if (group == null) {
            group = new CachedPage();
            groups.put(page * 2 + layer, group);
        }
        return group;
    }

    public void ensurePage(int scalePercent) {
        // Later layer-0 tiles also join this zoom's group until ensurePage is called with another
        // zoom.
        currentScale = pages.get(scalePercent);
        if (currentScale == null) {
            currentScale = new CachedPage();
            pages.put(scalePercent, currentScale);
        }
    }

    public boolean isSequenceCurrent(int sequence) {
        // Equal or newer counts as current: with 7 stored, 7 and 8 pass and 6 is stale.
        return sequence >= this.sequence;
    }

    public List<RenderTile> getTiles(int page, int layer) {
        CachedPage group = groups.get(page * 2 + layer);
        // A copy, so callers may change it without touching the cache; it is empty, never null.
        return group == null ? new ArrayList<>() : new ArrayList<>(group.tiles.values());
    }

    public RenderTile findTile(int page, long key, int layer) {
        CachedPage group = groups.get(page * 2 + layer);
        if (group != null) {
            for (RenderTile tile : group.tiles.values()) {
                if (tile.key == key) {
                    return tile;
                }
            }
        }
        return null;
    }

    public void addTile(long key, int page, long bufferX, long bufferY, int x, int y, int width, int height, Bitmap bitmap,
                        TileData data, int sequence, int layer, boolean multBlend, int index) {
        // A tile with the same key, page and layer is replaced, and its bitmap recycled.
        RenderTile old = findTile(page, key, layer);
        if (old != null) {
            drop(old);
        }
        RenderTile tile = new RenderTile(key, page, layer);
        tile.x = x;
        tile.y = y;
        tile.width = width;
        tile.height = height;
        // The bitmap argument comes first, then the one in data, otherwise none.
        tile.bitmap = bitmap != null ? bitmap : data != null ? data.bitmap : null;
        tile.data = data;
        tile.sequence = sequence;
        tile.multBlend = multBlend;
        tile.index = index;
        // On layer 1 the key is the annotation id; content tiles get 0.
        tile.annotId = layer == 1 ? key : 0L;
        getTileGroup(page, layer).tiles.put(tile, tile);
        // Only content tiles join the current zoom's group, and only after ensurePage has been
        // called.
        if (layer == 0 && currentScale != null) {
            currentScale.tiles.put(tile, tile);
        }
    }

    public void resizeAnnotTile(long key, int page, int bufferX, int bufferY, int x, int y, int width, int height) {
        RenderTile tile = findTile(page, key, 1);
        if (tile != null) {
            tile.x = x;
            tile.y = y;
            tile.width = width;
            tile.height = height;
        }
    }

    // Removals for a layer that holds no tiles have nothing to do.
    public boolean shouldIgnore(int layer) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.keyAt(i) % 2 == layer && !groups.valueAt(i).tiles.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void removeTile(int page, long key, int sequence, int layer) {
        RenderTile tile = findTile(page, key, layer);
        // Only a tile from this sequence or an earlier one is dropped, so a newer render survives
        // a late removal.
        if (tile != null && tile.sequence <= sequence) {
            drop(tile);
        }
    }

    public void removePage(int page, int layer) {
        CachedPage group = groups.get(page * 2 + layer);
        if (group != null) {
            // Copied first, because drop removes from this same map.
            for (RenderTile tile : new ArrayList<>(group.tiles.values())) {
                drop(tile);
            }
        }
    }

    public void removeAll(int layer) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.keyAt(i) % 2 == layer) {
                // Emptied groups stay in the array, so this index loop is not disturbed.
                removePage(groups.keyAt(i) / 2, layer);
            }
        }
    }

    // The canvas was laid out again, so every tile is at a stale place or zoom.
    public void invalidateCanvas(int canvasId) {
        removeAll(0);
        removeAll(1);
    }

    // Level 2, which the viewer passes when a document goes, drops every tile.
    public void purge(int level) {
        // Lower levels keep everything.
        if (level >= 2) {
            removeAll(0);
            removeAll(1);
            pages.clear();
            currentScale = null;
            // Marks the sequence as unset; the sequence number itself keeps its value.
            sequenceSet = false;
        }
    }

    /**
     * Removes the tile from its page group and from every zoom group, then recycles its bitmap, so
     * that bitmap must not be drawn afterwards.
     */
    private void drop(RenderTile tile) {
        CachedPage group = groups.get(tile.page * 2 + tile.layer);
        if (group != null) {
            group.tiles.remove(tile);
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).tiles.remove(tile);
        }
        BitmapPool.instance.recycle(tile.bitmap);
    }
}
