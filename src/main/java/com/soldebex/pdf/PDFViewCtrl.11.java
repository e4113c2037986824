package com.soldebex.pdf;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.pool.RectPool;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import pool.BitmapPool;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

import render.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {
    public static final String TAG = PDFViewCtrl.class.getName();

    public static boolean debugEnabled = false;
    public static boolean debugLogging = false;
    public double coverZoomBase;
    public float scaleStart;
    public float scaleEnd;
    public boolean isVerticalMode;
    public boolean isAnimating;
    public final ControlMessageHandler animHandler;
    public final DocEventHandler decodeHandler;
    public final RenderHandler2 renderHandler2;
    public final RedrawHandler handlerRender;
    public PageCache pageRenderer;
    public final RenderHandler renderHandler;
    public final SearchHandler cancelHandler;
    public final SingleTapHandler asyncTileHandler;
    public final ActionHandler handlerForm;
    public AnnotPainterListener toolManager;

    public final Lock renderLock;
    public final Lock lock;
    public int docVersion;
    public boolean flingEnabled;
    public boolean edgeEffectEnabled;
    public boolean isDocLoading;
    public boolean isScrolling;
    public SparseArray<android.graphics.Rect> pageRects;
    public List<Integer> pageNumbers;
    public ExternalAnnotManager externalAnnotManager;
    public FlingAnimator annotationManager;
    public NativeDocHolder mTileManager;
    public int mShortScrollDuration;
    /**
     * Set while tiles must be dropped because memory ran out.
     */
    public boolean isEnabled;
    public int currentCanvasId;
    public int lastPage;
    public Paint pagePaint;
    public Paint tilePaint;
    public OverScroller scroller;
    public OverScroller flingScroller;
    public RectF mPageRectScratch;

    public interface DocLockAction {
        void run();
    }

    public class FindTextResult {

        public long handle;

        public FindTextResult(long handle, Object owner) {
            this.handle = handle;
        }

        /**
         * @return The text of the search result.
         */
        public String getText() {
            return getPageString(handle);
        }

        /**
         * @return The quads of the search result.
         */
        public double[] getQuads() {
            return getPageMatrix(handle);
        }
    }

    public static class HttpRequestOptions {
        public ObjSet objSet;
        public Obj headers;

        /**
         * Creates an empty header map to add elements to.
         */
        public HttpRequestOptions() {
            // If dictionary creation fails, the error is only printed, and objSet and headers may
            // be left null.
            try {
                this.objSet = new ObjSet();
                this.headers = this.objSet.createDict();
            } catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }
    }

    public interface CanvasSizeListener {
        /**
         * Method called when the size of the canvas changes.
         */
        void onCanvasSizeChanged();
    }

    public interface PageChangeListener {
        /**
         * @param old_page the old page
         * @param cur_page the new page
         * @param event    the event type
         */
        void onPageEvent(int old_page, int cur_page, PageEventType event);
    }

    public enum DocEventType {
        PAGE(0),

        THUMB(1),

        NAMED_DESTS(2),

        OUTLINE(3),

        FINISHED(4),

        FAILED(5),

        OPENED(6);

        /**
         * Maps native event codes back to constants. Codes must stay unique, or a later value
         * would overwrite an earlier one in the SparseArray.
         */
        public static SparseArray<DocEventType> byCode = new SparseArray<>(7);
        static {
            for (DocEventType type : values()) byCode.put(type.code, type);
        }

        public final int code;

        DocEventType(int code) {
            this.code = code;
        }
    }

    /**
     * Keeps running the progressive render, re-posting itself after each pass.
     */
    public static final class RenderHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep a discarded view alive.
         */
        public final WeakReference<PDFViewCtrl> viewRef;

        public RenderHandler(PDFViewCtrl view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl view = this.viewRef.get();

            if (view != null) {
                progressiveRender(view);
                // Re-posts itself after each pass, so progressive rendering repeats every
                // mShortScrollDuration milliseconds until the view has been collected.
                this.sendEmptyMessageDelayed(0, (long) view.mShortScrollDuration);
            }
        }
    }

    public class RenderCallback {
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_BITMAP = 1;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP = 2;
        private static final int ANNOT_OPERATION_NORMAL_ANNOT_VECTOR = 3;
        private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR = 4;
        private static final int ANNOT_OPERATION_RESIZE_ANNOT_BITMAP = 128;
        private static final int ANNOT_OPERATION_REMOVE_ANNOT_BITMAP = 129;
        private static final int ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS = 130;
        private static final int ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE = 131;
        private static final int ANNOT_OPERATION_REINDEX_ANNOT_BITMAP = 132;
        private static final int TILE_TYPE_FINAL_RENDER = 0;
        private static final int TILE_TYPE_PROGRESSIVE_RENDER = 1;
        private static final int TILE_TYPE_OFFSCREEN_RENDER = 2;
        private static final int TILE_TYPE_LOW_RES_PREVIEW = 3;

        @SuppressLint("DefaultLocale")
        private void AnnotBitmapProc(PDFViewCtrl view, int op, int[] data, int width, int height, int stride, int page_num, int tile_num, long key, long tile_x, long tile_y, int buf_x, int buf_y, int scale_percent, int sequence) {
            if (debugEnabled) {
                Log.d("annotlayer","operation: " + op);
                Log.d("annotlayer",String.format("w: %d, h: %d, pg: %d", width, height, page_num));
                Log.d("annotlayer",String.format("annot_index %d, key %d, x: %d, y: %d, xOff: %d, yOff: %d", tile_num, key, tile_x, tile_y, buf_x, buf_y));
            }
            if (op == ANNOT_OPERATION_RESIZE_ANNOT_BITMAP) {
                // Resizes belonging to an older render sequence are dropped so they cannot alter
                // tiles from the current pass.
                if (!pageRenderer.isSequenceCurrent(sequence)) {
                    return;
                }
                renderLock.lock();
                try {
                    pageRenderer.resizeAnnotTile(key, page_num, buf_x, buf_y, (int) tile_x, (int) tile_y, width, height);
                } catch (Exception e) {
                    if (debugEnabled) e.printStackTrace();
                    return;
                } finally {
                    renderLock.unlock();
                }
                return;
            } else if (op == ANNOT_OPERATION_REINDEX_ANNOT_BITMAP) {
                // Reindexes from a stale sequence are ignored for the same reason as resizes.
                if (!pageRenderer.isSequenceCurrent(sequence)) {
                    return;
                }
                renderLock.lock();
                try {
                    if (page_num >= 0 && key >= 0L) {
                        CachedTile tile = pageRenderer.findTile(page_num, key, 1);
                        if (tile != null) {
                            // For this operation the width argument carries the tile's new index
                            // rather than a pixel width.
                            tile.index = width;
                            // Puts the tile back into its page's group under itself so the group's
                            // entry matches the changed index.
                            pageRenderer.getTileGroup(page_num, 1).tiles.put(tile, tile);
                        }
                    }
                } catch (Exception e) {
                    if (debugEnabled) e.printStackTrace();
                    return;
                } finally {
                    renderLock.unlock();
                }
                return;
            } else if (op == ANNOT_OPERATION_REMOVE_ANNOT_BITMAP) {
                // A page of -1 or a key of -1 passed to removeTileProc is treated as "all". The
                // clear-all branch below passes -1 for both.
                removeTileProc(-1, key, page_num, sequence, TILE_TYPE_PROGRESSIVE_RENDER);
                return;
            } else if (op == ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS) {
                removeTileProc(-1, -1, -1, sequence, TILE_TYPE_PROGRESSIVE_RENDER);
                return;
            } else if (op == ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE) {
                // Completion is only signalled and the view invalidated; no tile is added in this
                // branch.
                renderHandler2.sendEmptyMessage(0);
                postInvalidate();
                return;
            }

            // While isEnabled is set, incoming annotation tiles are discarded rather than cached,
            // to avoid allocating more memory.
            if (isEnabled) {
                // No op, ignore this message
                if (debugLogging) {
                    logMessage(4, String.format("Ignore annotation %d due to out of memory", tile_num), getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", String.format("Ignore annotation %d due to out of memory", tile_num));
                }
                return;
            } else if (isLayoutPending() && page_num >= currentCanvasId && page_num <= lastPage) {
                return;
            }

            if (data != null && data.length != 0) {
                Bitmap bitmap = null;
                TileData tileData = null;
                // Vector annotations keep the raw data. Their bounds run from (tile_x, tile_y) and
                // extend by buf_x and buf_y.
                if (op == ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR || op == ANNOT_OPERATION_NORMAL_ANNOT_VECTOR) {
                    tileData = new TileData(data);
                    tileData.setMultBlend(op == ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR);
                    tileData.bounds = new android.graphics.Rect((int)tile_x, (int)tile_y, (int)(tile_x + buf_x), (int)(tile_y + buf_y));
                } else if (op == ANNOT_OPERATION_NORMAL_ANNOT_BITMAP || op == ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP) {
                    // A pooled bitmap of matching size is reused and overwritten with setPixels. A
                    // new bitmap is created only on a pool miss.
                    bitmap = BitmapPool.instance.get(width, height);
                    if (bitmap == null) {
                        try {
                            bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            if (debugLogging) {
                                logMessage(4, "Can't create bitmap due to out of memory:" + tile_num, getCallerLineNumber(false));
                            } else {
                                Log.e("PDFNet", "Can't create bitmap due to out of memory:" + tile_num);
                            }
                            // When allocation fails, a memory update is scheduled and the tile is
                            // abandoned; it is not retried here.
                            handlerRender.scheduleUpdate();
                            return;
                        }
                    } else {
                        bitmap.setPixels(data, 0, width, 0, 0, width, height);
                    }
                    tileData = new TileData(bitmap);
                    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                    // values. For example, buf_x = 3.4 with width = 10 gives left 3 and right 13.
                    tileData.bounds = new android.graphics.Rect((int)(0.5D + (double)buf_x), (int)(0.5D + (double)buf_y), (int)(0.5D + (double)(buf_x + width)), (int)(0.5D + (double)(buf_y + height)));
                }
                // renderLock is taken before the try, so the finally always releases exactly one
                // acquisition.
                renderLock.lock();
                if (debugEnabled) {
                    Log.i("annotlayer",String.format("Got tile: page %d - index %d - sequence %d", page_num, tile_num, sequence));
                }
                try {
                    Log.d("annotlayer","addTile core w: "+width+" h:"+height);
                    pageRenderer.addTile(key, page_num, buf_x, buf_y, (int)tile_x, (int)tile_y, width, height, bitmap, tileData, sequence, TILE_TYPE_PROGRESSIVE_RENDER, op == ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP || op == ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR, tile_num);
                } catch (Exception ex) {
                    if (debugEnabled) {
                        ex.printStackTrace();
                    }
                } catch (OutOfMemoryError ex) {
                    if (debugLogging) {
                        logMessage(4, "Will invoke purge memory when batch of tiles is done", getCallerLineNumber(false));
                    } else {
                        Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
                    }
                    handlerRender.scheduleUpdate();
                } finally {
                    renderLock.unlock();
                }
                // The field is read once into a local so a concurrent reset to null between the
                // check and the call cannot throw.
                AnnotPainterListener toolManager = PDFViewCtrl.this.toolManager;
                if (toolManager != null) {
                    toolManager.onAnnotPainterUpdated(page_num, key, TileData.toPayload(tileData));
                }
                return;
            }
            // Reaching here means the native side delivered a null or empty buffer, which is
            // treated as an allocation failure.
            if (debugLogging) {
                logMessage(4, String.format("Null buffer, will invoke purge memory", tile_num), getCallerLineNumber(false));
            } else {
                Log.e("PDFNet", "not enough memory to allocate the bitmap");
            }
            handlerRender.scheduleUpdate();
        }

        @SuppressLint("DefaultLocale")
        private void DeluxeCreateTileProc(PDFViewCtrl view, int[] data, int buf_w, int buf_h, int width, int page_num, long tile_packed_num, long lower, int lower_num, int x, int y, int scale_percent, int transition_percent, int request_type, int sequence) {
            if (isEnabled) {
                // No op, ignore this message
                if (debugLogging) {
                    logMessage(4, String.format("Ignore Tile %d due to out of memory", lower_num), getCallerLineNumber(false));
                } else {
                    Log.e("PDFNet", String.format("Ignore Tile %d due to out of memory", lower_num));
                }
                return;
            } else if (isLayoutPending() && request_type != TILE_TYPE_LOW_RES_PREVIEW && page_num >= currentCanvasId && page_num <= lastPage) {
                return;
            }

            if (data != null && data.length != 0) {
                Bitmap bitmap = BitmapPool.instance.get(buf_w, buf_h);
                if (bitmap == null) {
                    try {
                        bitmap = Bitmap.createBitmap(data, buf_w, buf_h, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        if (debugLogging) {
                            logMessage(4, "Can't create bitmap due to out of memory:" + lower_num, getCallerLineNumber(false));
                        } else {
                            Log.e("PDFNet", "Can't create bitmap due to out of memory:" + lower_num);
                        }
                        handlerRender.scheduleUpdate();
                        return;
                    }
                } else {
                    bitmap.setPixels(data, 0, buf_w, 0, 0, buf_w, buf_h);
                }
                Rect pageCropRect = null;
                Rect mediaBoxRect = null;
                // Previews need the page's crop box and its box of type getPageBox() under the
                // document read lock. If either lookup throws, the error is swallowed and the
                // thumbnail is stored with empty or partial rectangles.
                if (request_type == TILE_TYPE_LOW_RES_PREVIEW) {
                    boolean locked = false;
                    try {
                        pageCropRect = new Rect();
                        mediaBoxRect = new Rect();
                        setDocLockRead();
                        // The flag is set only after setDocLockRead returns, so the finally never
                        // releases a lock that was not taken.
                        locked = true;
                        Page page = getDoc().getPage(page_num);
                        pageCropRect = page.getCropBox();
                        mediaBoxRect = page.getBox(getPageBox());
                    } catch (Exception e) {
                    } finally {
                        // only release the read lock if it was acquired
                        if (locked) {
                            isLayoutReady();
                        }
                    }
                }
                renderLock.lock();
                if (debugEnabled) {
                    Log.i("TILES",String.format("Got tile: page %d - id %d - sequence %d", page_num, lower_num, sequence));
                }

                // The first tile received seeds the cache sequence one below its own, so that tile
                // and later ones count as current.
                if (!pageRenderer.sequenceSet) {
                    pageRenderer.sequenceSet = true;
                    pageRenderer.sequence = sequence - 1;
                }

                try {
                    if (request_type != TILE_TYPE_LOW_RES_PREVIEW) {
                        PageCache.CachedPage page = pageRenderer.pages.get(scale_percent);
                        // A cache page for this scale percent is created on demand before the tile
                        // is added to it.
                        if (page == null) {
                            pageRenderer.ensurePage(scale_percent);
                        }
                        pageRenderer.addTile(lower_num, page_num, tile_packed_num, lower, x, y, buf_w, buf_h, bitmap, null, sequence, TILE_TYPE_FINAL_RENDER, false, -1);
                    } else {
                        mTileManager.setThumbnail(page_num, bitmap, pageCropRect, mediaBoxRect);
                        if (debugEnabled) {
                            Log.d(TAG, "received thumbnails for page: " + page_num);
                        }
                    }
                } catch (Exception ex) {
                    if (debugEnabled) {
                        ex.printStackTrace();
                    }
                } catch (OutOfMemoryError ex) {
                    if (debugLogging) {
                        logMessage(4, "Will invoke purge memory when batch of tiles is done", getCallerLineNumber(false));
                    } else {
                        Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
                    }
                    handlerRender.scheduleUpdate();
                } finally {
                    renderLock.unlock();
                }
                if (request_type == TILE_TYPE_LOW_RES_PREVIEW) {
                    postInvalidate();
                } else {
                    // Only when the transition has finished is the page's pending rectangle
                    // resolved.
                    if (transition_percent == 0) {
                        // pageRects and pageNumbers are shared, so they are changed only under
                        // lock.
                        lock.lock();
                        try {
                            isAnimating = true;
                            android.graphics.Rect r = pageRects.get(page_num);
                            if (r != null) {
                                // If the animator exists and is idle, the page is queued in
                                // pageNumbers. Otherwise its rectangle is returned to the pool and
                                // forgotten, and the queue is cleared once no rectangles remain.
                                if (annotationManager != null && !annotationManager.busy) {
                                    pageNumbers.add(page_num);
                                } else {
                                    RectPool.instance.recycle(r);
                                    pageRects.remove(page_num);
                                    if (pageRects.size() == 0) {
                                        pageNumbers.clear();
                                    }
                                }
                            }
                        } finally {
                            lock.unlock();
                        }
                        // Message 1 to renderHandler2 is sent only for final renders, not
                        // progressive or offscreen ones.
                        if (request_type == TILE_TYPE_FINAL_RENDER) {
                            renderHandler2.sendEmptyMessage(1);
                        }
                        postInvalidate();
                    }
                }
                if (debugLogging || debugEnabled) {
                    // Diagnostics only. Byte counts are divided by 1024 * 1024 to report whole
                    // megabytes.
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    ActivityManager activityManager = (ActivityManager) getContext().getSystemService("activity");
                    if (activityManager != null) {
                        activityManager.getMemoryInfo(mi);
                        if (debugLogging) {
                            logMessage(1, "available memory size: " + mi.availMem / (long) (1024 * 1024) + "MB" + ", native heap allocated size: " + Debug.getNativeHeapAllocatedSize() / (long) (1024 * 1024) + "MB", getCallerLineNumber(false));
                        }
                    }

                    if (debugEnabled) {
                        Log.v("MemorySize", "available memory size: " + mi.availMem / (long) (1024 * 1024) + "MB");
                        Log.v("MemorySize", "native heap allocated size: " + Debug.getNativeHeapAllocatedSize() / (long) (1024 * 1024) + "MB");
                    }
                }
                return;
            }
            if (debugLogging) {
                logMessage(4, String.format("Null buffer, will invoke purge memory", lower_num), getCallerLineNumber(false));
            } else {
                Log.e("PDFNet", "not enough memory to allocate the bitmap");
            }
            handlerRender.scheduleUpdate();
        }

        private void DoActionCompletedCallback(PDFViewCtrl view, long action_handle) {
            // The callbacks below run on a native thread. Each one yields, then hands its data to
            // a UI-side handler as a Vector in Message.obj, so the element order is the handler's
            // contract.
            Thread.yield();
            Action action = new Action(action_handle, null);
            Message msgObj = new Message();
            msgObj.setTarget(handlerForm);
            Vector<Object> msg = new Vector();
            msg.add(action);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

        private void ErrorReportProcCallback(String message) {
            Thread.yield();
            Message msgObj = new Message();
            msgObj.setTarget(animHandler);
            Vector<String> msg = new Vector();
            msg.add(message);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

        private void FindTextProcCallback(boolean isResult, long ptr) {
            Thread.yield();
            Message msgObj = new Message();
            msgObj.setTarget(cancelHandler);
            FindTextResult textResult = new FindTextResult(ptr, PDFViewCtrl.this);
            Vector<Object> msg = new Vector();
            msg.add(isResult);
            msg.add(textResult);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

        /**
         * Reports Java heap headroom as maximum heap minus the heap in use (total minus free).
         * Anything under 10 MiB (10485760 bytes) is reported as 0, so tiles are not sized into the
         * last few megabytes. For example, with a 256 MB maximum and 250 MB in use, the 6 MB left
         * is below the floor and 0 is returned.
         */
        private long GetAvailableTileBytes() {
            long allowedMaxHeapSize = Runtime.getRuntime().maxMemory();
            if (debugLogging) {
                logMessage(1, "getAllowedMaxHeapSize: " + allowedMaxHeapSize, getCallerLineNumber(true));
            }

            long allocatedHeapSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            if (debugLogging) {
                logMessage(1, "getAllocatedHeapSize: " + allocatedHeapSize, getCallerLineNumber(true));
            }

            long availableHeapSize = allowedMaxHeapSize - allocatedHeapSize;
            // 10485760 bytes is 10 * 1024 * 1024, a 10 MiB floor below which no tile bytes are
            // offered.
            if (availableHeapSize < 10485760L) {
                availableHeapSize = 0L;
            }

            if (debugLogging) {
                logMessage(1, "getAvailableHeapSize: " + availableHeapSize, getCallerLineNumber(true));
            }

            return availableHeapSize;
        }

        private void PartDownloadedProcCallback(int file_size, long file_pos, int transferred, int page_num, String filepath, PDFViewCtrl view) {
            Thread.yield();
            Message msgObj = new Message();
            msgObj.setTarget(decodeHandler);
            Vector<Object> msg = new Vector();
            msg.add(file_size);
            msg.add(file_pos);
            msg.add(transferred);
            msg.add(page_num);
            msg.add(filepath);
            // docVersion is captured at callback time so the handler can tell progress for a
            // document that has since been replaced.
            msg.add(docVersion);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

    }

}
