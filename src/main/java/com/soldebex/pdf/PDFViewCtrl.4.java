package com.soldebex.pdf;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

import geometry.ZoomMath;
import tiles.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {
    public float pinchStartZoom;
    public float pinchFocusX;
    public ViewerDialog viewerDialog;
    public float pinchFocusY;
    public LifecycleListener lifecycleListener;
    public float anchorCanvasX;
    public float anchorCanvasY;
    public float anchorScreenX;
    public float anchorScreenY;
    public boolean layoutPending;
    public int anchorCanvasId;
    public boolean scrollPending;
    public int canvasCount;
    public float touchDownX;
    public float touchDownY;
    public float touchDownSpan;
    protected FilterDriver documentFilter;
    private MotionEvent lastMotionEvent;
    public ExternalAnnotManager externalAnnotManager;
    public float lastSpan;
    public float lastScaleFactor;
    public int touchSlop;
    public PointF touchDownPoint;
    public boolean isPinching;
    public boolean isLongPressing;
    private PageViewMode preferredViewMode;
    public final Lock renderLock;
    public final Lock canvasLock;

    /**
     * Contains the list of annotations that shouldn't be drawn on the screen.
     */
    public Set<Long> hiddenAnnotIds;
    public int pageWidth;
    public int pageHeight;
    public int scrollContentWidth;
    public int scrollContentHeight;
    public int canvasOffsetX;
    public int transitionScrollX;
    public int canvasOffsetY;
    public int transitionScrollY;
    public RectF viewportRect;
    public RectF zoomTargetRect;
    public final Lock docLock;
    public boolean renderingSuspended;
    public boolean annotsSuspended;
    public boolean isSlidingMode;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;

    // Extras
    private android.graphics.Rect visibleRect;
    private android.graphics.Rect pageRect;
    private android.graphics.Rect pageRectUnclipped;
    private android.graphics.Rect tileClipRect;
    private android.graphics.Rect tileRect;
    private android.graphics.Rect canvasRect;
    private android.graphics.Rect gapRect;
    public final RenderHandler renderHandler;
    public final UpdateHandler updateHandler;
    private boolean controlReadyNotified;
    private boolean isAttached;
    public boolean isScrolling;
    public boolean docChanged;

    /**
     * Page rectangles per canvas, stored as groups of [page, x1, y1, x2, y2].
     */
    protected SparseArray<double[]> mPageCoords;
    public boolean isZooming;
    public boolean layoutDirty;
    public int scrollState;
    public DocumentLoadListener docLoadListener;
    public boolean isDocSetInitialized;
    public double defaultZoom;
    public int zoomLimitMode;
    public double minZoom;
    public double maxZoom;
    public double minRefZoom;
    public double maxRefZoom;
    public PageViewMode pageViewMode;
    private PagePresentationMode presentationMode;
    protected PageCache.CachedPage[] mPageTiles;
    public Paint gapPaint;
    public Paint borderPaint;

    /**
     * Current document
     */
    protected PDFDoc document;

    /**
     * The relevant PageRenderer object.
     */
    protected PageCache pageRenderer;

    // Page tiles
    public NativeDocHolder mTileManager;
    private OverScroller scroller;
    private OverScroller edgeScroller;
    public Matrix transformMatrix;
    private boolean flingEnabled;
    private boolean edgeEffectEnabled;
    public PageScroller layoutHelper;
    public ViewRenderer viewRenderer;
    public int renderPassCount;
    private boolean isRtlLayout;
    protected long docHandle;
    public long renderDataHandle;
    public long renderContextHandle;

    public static final class ControlMessageHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            // The weak reference lets the view be collected while messages are queued; messages
            // are dropped once it is gone or has no listener.
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null || ctrl.messageListener == null)
                return;

            Object m = msg.obj;
            // Only Vector payloads are forwarded, and their first element is taken as the message
            // string.
            if (m instanceof Vector) {
                Vector<Object> vString = (Vector<Object>) msg.obj;
                String s = (String) vString.elementAt(0);
                ctrl.messageListener.onMessage(s);
            }

            return;
        }

        public ControlMessageHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }
    }

    /**
     * Called when a page event occurs in the PDFViewCtrl.
     */
    public interface PageChangeListener {
        void onPageEvent(int newPage, int oldPage, PageEventType pageEventType);
    }

    /**
     * Called when tiles have been rendered.
     */
    public interface TileRenderListener {
        void onTilesRendered(int status, int[] pages, int x, int y);
    }

    /**
     * Page layout modes, each with its native value.
     */
    public enum PagePresentationMode {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        public static SparseArray<PagePresentationMode> valueMap = new SparseArray<>(9);
        public final int value;

        static {
            PagePresentationMode[] modes = values();
            for (PagePresentationMode mode : modes) {
                valueMap.put(mode.value, mode);
            }
        }

        PagePresentationMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for a native value with no matching mode.
         */
        public static PagePresentationMode valueOf(int value) {
            return valueMap.get(value);
        }
    }

    /**
     * Page view (fit) modes, each with its native value.
     */
    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        public static SparseArray<PageViewMode> valueMap = new SparseArray<>(5);
        public final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                valueMap.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for an unknown value; -1 maps to NOT_DEFINED.
         */
        public static PageViewMode valueOf(int value) {
            return valueMap.get(value);
        }
    }

    /**
     * Returns the current page. While scrolling, this is the page with the largest visible area.
     */
    public int getCurrentPage() {
        if (document == null) {
            return 0;
        }

        // During an edge slide, the page being slid to is reported instead of the scroll-derived
        // page.
        if (edgeEffectEnabled && layoutHelper.isActive) {
            return layoutHelper.targetPage;
        }

        // With no fling in progress, or when detached from a window, the native current page is
        // used as is.
        if (scroller.isFinished() || !isAttached) {
            return GetCurrentPage(docHandle);
        }

        // Only continuous modes and facing modes compute the page from the visible area; other
        // single-page modes take the native answer.
        if (!isContinuousMode(presentationMode) &&
                (presentationMode != PagePresentationMode.FACING
                        && presentationMode != PagePresentationMode.FACING_CONT
                        && presentationMode != PagePresentationMode.FACING_COVER
                        && presentationMode != PagePresentationMode.FACING_COVER_CONT
                        && presentationMode != PagePresentationMode.FACING_VERT
                        && presentationMode != PagePresentationMode.FACING_COVER_VERT)) {
            return GetCurrentPage(docHandle);
        }

        int scrollX = getScrollX(), scrollY = getScrollY();
        double l = scrollX, r = scrollX + pageWidth;
        double t = scrollY, b = scrollY + pageHeight;
        double[] res = getPageRects(l, t, r, b);
        // Fall back to the native current page when no page rectangles intersect the viewport.
        if (res == null || res.length == 0) {
            return GetCurrentPage(docHandle);
        }
        // Each page entry is five doubles, page number then x1, y1, x2, y2, so a 20-element result
        // holds four pages.
        int length = res.length / 5;
        double maxPageArea = 0;
        int page = 0;
        for (int i = 0; i < length; ++i) {
            int pageOffset = i * 5;
            // Pre-increment skips the page number at offset i*5 and reads the four coordinates
            // after it; the page number is read separately from res[i * 5].
            double left = res[++pageOffset];
            double top = res[++pageOffset];
            double right = res[++pageOffset];
            double bottom = res[++pageOffset];
            // Clip each page rectangle to the viewport so only the visible area counts toward the
            // largest-area page.
            if (left < l) left = l;
            if (top < t) top = t;
            if (right > l + pageWidth) right = l + pageWidth;
            if (bottom > t + pageHeight) bottom = t + pageHeight;
            double h = right - left;
            double v = bottom - top;
            double trueArea = h * v;
            // Area is made positive so rectangles stored with swapped corners still compare
            // correctly; a page wholly outside the viewport can also produce a positive product
            // here.
            if (trueArea < 0) {
                trueArea *= -1;
            }
            // Strict comparison keeps the first page found when two pages show equal area, and
            // page stays 0 if none shows any area.
            if (trueArea > maxPageArea) {
                maxPageArea = trueArea;
                page = (int) res[i * 5];
            }
        }
        // Clamp so a stale page rectangle cannot report a page beyond the document's page count.
        if (page > getPageCount()) {
            page = getPageCount();
        }
        return page;
    }

    public Matrix2D getDeviceTransform() {
        long transformHandle = GetDeviceTransform(docHandle, -1);
        return new Matrix2D(transformHandle);
    }

    /**
     * Returns the horizontal scroll position.
     */
    public int getHScrollPos() {
        if (isSlidingMode) {
            return getHScrollPos2();
        }
        return getScrollX();
    }

    public String getNextRedoInfo() {
        ExternalAnnotManager manager = this.externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.GetNextRedoInfo(manager.impl);
        }
        return GetNextRedoInfo(docHandle);
    }

    public String getNextUndoInfo() {
        ExternalAnnotManager manager = this.externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.GetNextUndoInfo(manager.impl);
        }
        return GetNextUndoInfo(docHandle);
    }

    public com.soldebex.pdf.ocg.Context getOCGContext() {
        long contextHandle = GetOCGContext(docHandle);
        return contextHandle == 0L ? null : new com.soldebex.pdf.ocg.Context(contextHandle, this);
    }

    public int getSlidingScrollX() {
        PageScroller layoutHelper = this.layoutHelper;
        return layoutHelper.isActive ? layoutHelper.slideScrollX : 0;
    }

    public int getSlidingScrollY() {
        PageScroller layoutHelper = this.layoutHelper;
        return layoutHelper.isActive ? layoutHelper.slideScrollY : 0;
    }

    /**
     * Returns the vertical scroll position.
     */
    public int getVScrollPos() {
        if (isSlidingMode) {
            return getVScrollPos2();
        }
        return getScrollY();
    }

    /**
     * While sliding between canvases, returns the pages of the current, previous and next canvas.
     */
    public int[] getVisiblePagesInTransition() {
        if (layoutHelper.isActive) {
            // When content is wider than the view and not in sliding mode, the scroll position
            // saved for the transition is used instead of the live scroll.
            int scrollX = pageWidth != scrollContentWidth && !isSlidingMode ? transitionScrollX : getScrollX();
            int scrollY = pageHeight != scrollContentHeight && !isSlidingMode ? transitionScrollY : getScrollY();
            int canvasId;
            if (isVerticalMode(presentationMode)) {
                canvasId = getCanvasIdAtScroll(scrollY);
            } else {
                canvasId = getCanvasIdAtScroll(scrollX);
            }
            int prevCanvas = layoutHelper.prevCanvasId(canvasId);
            int nextCanvas = layoutHelper.nextCanvasId(canvasId);
            // Pages are merged in previous, current, next canvas order with duplicates dropped,
            // since facing layouts can share a page across canvases.
            ArrayList<Integer> pages = new ArrayList<>();
            for (Integer page : getPagesOnCanvas(prevCanvas)) {
                if (!pages.contains(page)) {
                    pages.add(page);
                }
            }
            for (Integer page : getPagesOnCanvas(canvasId)) {
                if (!pages.contains(page)) {
                    pages.add(page);
                }
            }
            for (Integer page : getPagesOnCanvas(nextCanvas)) {
                if (!pages.contains(page)) {
                    pages.add(page);
                }
            }
            int[] result = new int[pages.size()];
            int index = 0;
            Iterator<Integer> iterator = pages.iterator();
            while (iterator.hasNext()) {
                result[index] = iterator.next();
                index++;
            }
            return result;
        }
        // Outside a slide transition the native list of visible pages is returned.
        return GetVisiblePages(docHandle);
    }

    /**
     * Computes the current viewport rectangle and the rectangle it maps to at the current zoom,
     * scaled around the pinch focus point.
     */
    public final void computeZoomRects() {
        float zoom = (float) getZoom();
        // The anchor is stored in canvas units; multiplying by zoom gives its position in screen
        // pixels at the current zoom.
        float anchorX = anchorCanvasX * zoom;
        float anchorY = anchorCanvasY * zoom;
        float[] margins = {0.0F, 0.0F};
        float scrollX = getScrollX();
        float scrollY = getScrollY();
        // In multi-canvas layouts, scroll is made relative to the current canvas by removing its
        // offset along the layout axis.
        if (hasCanvasOffset()) {
            if (isVerticalMode(presentationMode)) {
                if (isSlidingMode) {
                    canvasOffsetY = getCanvasOffset(getCurCanvasId());
                }
                scrollY -= (float) canvasOffsetY;
            } else {
                if (isSlidingMode) {
                    canvasOffsetX = getCanvasOffset(getCurCanvasId());
                }
                scrollX -= (float) canvasOffsetX;
            }
        }
        float shiftX = 0.0F;
        // At or before the canvas origin the page may be centred with a margin; that margin is
        // added so the anchor lines up with the drawn page.
        if (scrollX <= 0.0F || scrollY <= 0.0F) {
            // Account for the margin between the view edge and the canvas origin
            double[] origin = ConvCanvasPtToScreenPt(docHandle, 0.0, 0.0);
            float originX = (float) origin[0];
            float originY = (float) origin[1];
            if (scrollX <= 0.0F && originX > 0.0F) {
                margins[0] = originX;
            }
            if (scrollY <= 0.0F && originY > 0.0F) {
                margins[1] = originY;
            }
        }
        float screenX = anchorX + margins[0];
        float screenY = anchorY + margins[1];
        // Scale is relative to the zoom when the pinch began, e.g. start 1.0 and current 2.0 gives
        // 2, so the rect grows around the focus point.
        float scale = zoom / pinchStartZoom;
        float focusX = pinchFocusX;
        float left = screenX - scale * focusX;
        float focusY = pinchFocusY;
        float top = screenY - scale * focusY;
        float right = ZoomMath.scaleAround(pageWidth, focusX, scale, screenX);
        float bottom = ZoomMath.scaleAround(pageHeight, focusY, scale, screenY);
        float shiftY;
        // With several continuous canvases the anchor may have moved to another canvas; the
        // difference between stored and recomputed canvas points, scaled by zoom, shifts the
        // target rect back.
        if (canvasCount > 1 && isContinuousMode(presentationMode)) {
            double[] canvasPt = convScreenPtToCanvasPt(anchorScreenX, anchorScreenY, this.anchorCanvasId);
            shiftX = (anchorCanvasX - (float) canvasPt[0]) * zoom;
            shiftY = (anchorCanvasY - (float) canvasPt[1]) * zoom;
        } else {
            shiftY = 0.0F;
        }
        // The viewport is the current scroll window; the target is where it maps after scaling
        // around the focus point.
        viewportRect.set(getScrollX(), getScrollY(), getScrollX() + pageWidth, getScrollY() + pageHeight);
        zoomTargetRect.set(left - shiftX, top - shiftY, right - shiftX, bottom - shiftY);
    }

    public boolean isInSlideTransition() {
        PageScroller layoutHelper = this.layoutHelper;
        return layoutHelper.isActive && (layoutHelper.isDragging || layoutHelper.isFlinging || layoutHelper.isSnapping);
    }

    /**
     * Draws the full resolution tiles of the pages on the given canvas that intersect the view.
     */
    public final void drawFullResTileForCanvas(Canvas canvas, int canvasId) {
        try {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            visibleRect.set(scrollX, scrollY, pageWidth + scrollX, pageHeight + scrollY);
            double[] pageCoords = mPageCoords.get(canvasId);
            // Canvases with no recorded page rectangles draw nothing.
            if (pageCoords != null && pageCoords.length != 0) {
                int length = pageCoords.length;
                boolean vertical = isVerticalMode(presentationMode);
                int canvasLeft;
                if (vertical) {
                    canvasLeft = 0;
                } else {
                    canvasLeft = getCanvasOffset(canvasId);
                }
                int currentScrollY = getScrollY();
                int canvasTop;
                if (vertical) {
                    canvasTop = getCanvasOffset(canvasId);
                } else {
                    canvasTop = 0;
                }
                int currentScrollX = getScrollX();
                PageScroller layoutHelper = this.layoutHelper;
                int slideCanvasId = layoutHelper.canvasId;
                int shiftX;
                int shiftY;
                // In sliding mode the current canvas is shifted by the slide scroll along the
                // cross axis; later canvases are not shifted; earlier canvases are shifted to
                // their far end so they appear scrolled to the end.
                if (isSlidingMode) {
                    if (canvasId == slideCanvasId) {
                        if (vertical) {
                            shiftX = layoutHelper.slideScrollX;
                            shiftY = 0;
                        } else {
                            shiftY = layoutHelper.slideScrollY;
                            shiftX = 0;
                        }
                    } else if (canvasId >= slideCanvasId) {
                        shiftX = 0;
                        shiftY = 0;
                    } else if (vertical) {
                        shiftX = Math.max(0, getRectsWidth(pageCoords) - pageWidth);
                        shiftY = 0;
                    } else {
                        shiftY = Math.max(0, getRectsHeight(pageCoords) - pageHeight);
                        shiftX = 0;
                    }
                    // A scroll position saved for a non-current canvas takes precedence over the
                    // computed shift.
                    if (canvasId != slideCanvasId) {
                        // Integer.MIN_VALUE marks a canvas with no saved scroll position.
                        int savedX = savedScrollX.get(canvasId, Integer.MIN_VALUE);
                        int savedY = savedScrollY.get(canvasId, Integer.MIN_VALUE);
                        if (!vertical) {
                            if (savedY != Integer.MIN_VALUE) {
                                shiftY = savedY;
                            }
                        } else if (savedX != Integer.MIN_VALUE) {
                            shiftX = savedX;
                        }
                    }
                } else if (!layoutHelper.isDragging && !layoutHelper.isFlinging && !layoutHelper.isSnapping
                        || canvasId != slideCanvasId) {
                    shiftX = 0;
                    shiftY = 0;
                } else {
                    shiftX = layoutHelper.slideScrollX;
                    shiftY = layoutHelper.slideScrollY;
                }
                if (vertical) {
                    canvasRect.set(currentScrollX, canvasTop, pageWidth + currentScrollX, pageHeight + canvasTop);
                } else {
                    canvasRect.set(canvasLeft, currentScrollY, pageWidth + canvasLeft, pageHeight + currentScrollY);
                }
                for (int offset = 0; offset < length; offset += 5) {
                    int page = (int) pageCoords[offset];
                    int left = canvasRect.left;
                    int top = canvasRect.top;
                    // Left and top are rounded to the nearest pixel while right and bottom are
                    // truncated, so adjacent pages do not overlap by a pixel.
                    pageRect.set((int) (pageCoords[offset + 1] + 0.5) + left - shiftX,
                            (int) (pageCoords[offset + 2] + 0.5) + top - shiftY,
                            (int) pageCoords[offset + 3] + left - shiftX,
                            (int) pageCoords[offset + 4] + top - shiftY);
                    // The unclipped copy keeps the page origin, since intersect() changes pageRect
                    // in place.
                    pageRectUnclipped.set(pageRect);
                    if (pageRect.intersect(visibleRect)) {
                        // Visible part of the page, relative to the page's origin
                        int originX = pageRectUnclipped.left;
                        int originY = pageRectUnclipped.top;
                        tileClipRect.set(pageRect.left - originX, pageRect.top - originY,
                                pageRect.right - originX, pageRect.bottom - originY);
                        // Layer 0 holds page content tiles; layer 1 holds annotation tiles, which
                        // are skipped when their annotation is hidden.
                        for (RenderTile tile : pageRenderer.getTiles(page, 0)) {
                            tileRect.set(tile.x, tile.y, tile.width + tile.x, tile.height + tile.y);
                            if (tileRect.intersect(tileClipRect)) {
                                drawTile(canvas, tile, 0, 0);
                            }
                        }
                        for (RenderTile tile : pageRenderer.getTiles(page, 1)) {
                            tileRect.set(tile.x, tile.y, tile.width + tile.x, tile.height + tile.y);
                            if (tileRect.intersect(tileClipRect) && !hiddenAnnotIds.contains(tile.annotId)) {
                                drawTile(canvas, tile, 0, 0);
                            }
                        }
                    }
                }
                // When a canvas is shifted outside sliding mode, the uncovered strip before it is
                // filled with the gap colour.
                if (!isSlidingMode && (shiftX > 0 || shiftY > 0)) {
                    if (vertical) {
                        gapRect.set(0, canvasTop - shiftY, pageWidth, canvasTop);
                    } else {
                        gapRect.set(canvasLeft - shiftX, 0, canvasLeft, pageHeight);
                    }
                    canvas.drawRect(gapRect, gapPaint);
                }
            }
            return;
        } catch (Exception exception) {
            Log.e("PDFNet", "drawFullResTileForCanvas error for canvas " + canvasId + ": " + exception.toString());
            return;
        }
    }

    public String takeSnapshot(String info) {
        ExternalAnnotManager manager = this.externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.TakeSnapshot(manager.impl, info);
        }
        // Without an external manager the snapshot is taken natively and null is returned.
        TakeSnapshot(docHandle, info);
        return null;
    }

    /**
     * Closes the document and releases the native resources of this view.
     */
    public void destroy() {
        // A zero handle means the view is already destroyed, so repeated calls do nothing.
        if (docHandle == 0L) {
            return;
        }
        // The scheduler is disabled while pending work is cancelled and the cache cleared, so no
        // new render is queued in between, then re-enabled for other views.
        RenderScheduler scheduler = RenderScheduler.Holder.INSTANCE;
        scheduler.enabled = false;
        scheduler.cancelAll();
        com.soldebex.pdf.cache.RenderCache.INSTANCE.clear();
        scheduler.enabled = true;
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onDestroy();
        }
        // docLock is held for the whole teardown and released in finally, even if closing fails.
        docLock.lock();
        try {
            AlertDialog dialog = viewerDialog;
            if (dialog != null && dialog.isShowing()) {
                viewerDialog.dismiss();
            }
        } catch (Exception exception) {}
        try {
            cancelRendering();
            // Tiles are purged under renderLock so a render in progress cannot use them while they
            // are freed.
            renderLock.lock();
            try {
                pageRenderer.purge(2);
                mTileManager.clear();
            } finally {
                renderLock.unlock();
            }
            CloseDoc(docHandle);
            document = null;
            // Rendering is cancelled again after the document closes, to stop any render started
            // in between before the native handle is destroyed.
            cancelRendering();
            long handle = docHandle;
            if (handle != 0L) {
                try {
                    Destroy(handle);
                    // The handle is cleared only after Destroy succeeds, which also makes later
                    // calls return early.
                    docHandle = 0L;
                } catch (Exception exception) {}
            }
            releaseBuffers();
            long renderData = this.renderDataHandle;
            if (renderData != 0L) {
                try {
                    DestroyRenderData(renderData, 0L, 0L, 0L, 0L, 0L, renderContextHandle);
                    this.renderDataHandle = 0L;
                } catch (Exception exception) {}
            }
            FilterDriver filter = documentFilter;
            if (filter != null) {
                filter.close();
                documentFilter = null;
            }
        } catch (Exception exception) {
            if (exception.getMessage() != null) {
                Log.e("PDFNet", exception.getMessage());
            }
        } finally {
            docLock.unlock();
        }
    }

    public final double computeRefZoom() {
        PageViewMode mode = pageViewMode;
        // In fit modes the reference zoom comes from that mode; otherwise from the page reference
        // view mode.
        return mode != PageViewMode.FIT_PAGE && mode != PageViewMode.FIT_WIDTH && mode != PageViewMode.FIT_HEIGHT
                ? GetRefZoom(docHandle, getPageRefViewMode().value) : GetRefZoom(docHandle, mode.value);
    }

    /**
     * Turns to the next or previous page when the view is scrolled to the edge of the current one.
     *
     * @return True if the page turn was handled.
     */
    public boolean turnPageAtEdge(int page, boolean forward) {
        // Continuous modes scroll freely and never turn a page at an edge.
        if (isContinuousMode(presentationMode)) {
            return false;
        }
        if (isVerticalMode(presentationMode)) {
            // When content exactly fits the view along the layout axis, paging uses plain next and
            // previous page calls.
            if (pageHeight == scrollContentHeight) {
                if (forward) {
                    // Forward turns stop at the last page and backward turns stop at page 1,
                    // returning false so the caller may handle the gesture.
                    if (page < getPageCount()) {
                        gotoNextPage();
                        return true;
                    }
                } else if (page > 1) {
                    gotoPreviousPage();
                    return true;
                }
                return false;
            }
            if (page > 0) {
                if (isSlidingMode) {
                    canvasOffsetY = getCanvasOffset(getCurCanvasId());
                }
                // Offset is the scroll within the current canvas; a one-pixel tolerance on each
                // side counts as reaching the edge.
                int offset = getScrollY() - canvasOffsetY;
                if (forward) {
                    if (getHeight() + offset >= scrollContentHeight - 1.0F) {
                        if (page < getPageCount()) {
                            PageScroller slider = this.layoutHelper;
                            slider.stop();
                            slider.slideTo(this.layoutHelper.nextCanvasId(getCurCanvasId()), 0);
                        }
                        // At the edge, true is returned even on the first or last page so the
                        // gesture is consumed without sliding.
                        return true;
                    }
                } else if (offset <= 1.0F) {
                    if (page > 1) {
                        this.layoutHelper.stop();
                        PageScroller slider = this.layoutHelper;
                        slider.stop();
                        slider.slideTo(this.layoutHelper.prevCanvasId(getCurCanvasId()), 0);
                    }
                    return true;
                }
            }
        } else {
            if (pageWidth == scrollContentWidth) {
                if (forward) {
                    if (page < getPageCount()) {
                        gotoNextPage();
                        return true;
                    }
                } else if (page > 1) {
                    gotoPreviousPage();
                    return true;
                }
                return false;
            }
            if (page > 0) {
                if (isSlidingMode) {
                    canvasOffsetX = getCanvasOffset(getCurCanvasId());
                }
                int offset = getScrollX() - canvasOffsetX;
                if (forward) {
                    if (getWidth() + offset >= scrollContentWidth - 1.0F) {
                        if (page < getPageCount()) {
                            PageScroller slider;
                            int target;
                            // In right-to-left layouts, forward scrolling moves to the previous
                            // canvas id, and backward to the next.
                            if (!isRtlLayout) {
                                slider = this.layoutHelper;
                                slider.stop();
                                target = this.layoutHelper.nextCanvasId(getCurCanvasId());
                            } else {
                                slider = this.layoutHelper;
                                slider.stop();
                                target = this.layoutHelper.prevCanvasId(getCurCanvasId());
                            }
                            slider.slideTo(target, 0);
                        }
                        return true;
                    }
                } else if (offset <= 1.0F) {
                    if (page > 1) {
                        this.layoutHelper.stop();
                        PageScroller slider;
                        int target;
                        if (!isRtlLayout) {
                            slider = this.layoutHelper;
                            slider.stop();
                            target = this.layoutHelper.prevCanvasId(getCurCanvasId());
                        } else {
                            slider = this.layoutHelper;
                            slider.stop();
                            target = this.layoutHelper.nextCanvasId(getCurCanvasId());
                        }
                        slider.slideTo(target, 0);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public Rect jumpToAnnotWithID(String annotId) {
        ExternalAnnotManager manager = this.externalAnnotManager;
        if (manager == null) {
            return null;
        }
        try {
            long rectHandle = ExternalAnnotManager.JumpToAnnotWithID(manager.impl, annotId);
            Rect rect = rectHandle == 0L ? null : new Rect(rectHandle);
            // The native manager may scroll to the annotation, so scroll state is synced and the
            // view is moved to match.
            syncScrollState();
            scrollTo(getHScrollPos2(), getVScrollPos2());
            return rect;
        } catch (Exception exception) {
            // Any failure jumping to the annotation returns null rather than throwing.
            return null;
        }
    }

    public String undo() {
        ExternalAnnotManager manager = this.externalAnnotManager;
        if (manager != null) {
            return ExternalAnnotManager.Undo(manager.impl);
        }
        return Undo(docHandle);
    }

    public final void setDocHelper(PDFDoc doc, boolean alreadySet) throws PDFNetException {
        // Old state and tiles are cleared under renderLock before the new document is attached, so
        // no tile from the old document is drawn.
        resetForNewDoc();
        renderLock.lock();
        try {
            pageRenderer.purge(2);
            mTileManager.clear();
        } finally {
            renderLock.unlock();
        }
        // When alreadySet is true, the native side already holds the document and only the Java
        // reference is stored.
        if (!alreadySet) {
            try {
                SetDoc(docHandle, doc.impl);
                this.document = doc;
            } catch (Exception exception) {
                // On a failed SetDoc the document is cleared and the view redrawn before the
                // failure is rethrown as PDFNetException.
                this.document = null;
                invalidate();
                throw new PDFNetException("", 0L, "PDFViewCtrl.java", "setDocHelper", exception.getMessage());
            }
        } else {
            this.document = doc;
        }
        if (this.document == null) {
            throw new PDFNetException("", 0L, "PDFViewCtrl.java", "setDocHelper", "PDFDoc is null");
        }
        initDocLayout();
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            // The ready flag is set before the callback, so a listener that checks it sees the
            // control as ready.
            controlReadyNotified = true;
            listener.onControlReady();
        }
        isDocSetInitialized = true;
        // These flags plus requestLayout make the next layout pass rebuild for the new document.
        docChanged = true;
        layoutDirty = true;
        requestLayout();
    }

    public final double computePreferredRefZoom() {
        PageViewMode mode = this.preferredViewMode;
        return mode != PageViewMode.FIT_PAGE && mode != PageViewMode.FIT_WIDTH && mode != PageViewMode.FIT_HEIGHT
                ? 1.0 : GetRefZoom(docHandle, mode.value);
    }

    public void update() {
        Update(docHandle, false);
    }
}
