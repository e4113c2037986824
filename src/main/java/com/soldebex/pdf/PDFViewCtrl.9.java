package com.soldebex.pdf;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import util.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {

    public static final String TAG = PDFViewCtrl.class.getName();

    public ArrayList<ScrollOffsetListener> scrollListeners;
    public AnnotPainterListener toolManager;
    public int anchorPage;
    public int anchorCanvas;
    public float scaleStart;
    public float zoomLimit;
    public float fitPageScale;
    public float mAccumDx;
    public int defaultPageColor;
    public float flingVelocityX;
    public boolean inZoom;
    public float flingVelocityY;
    public PointF pivotPoint;
    public boolean canPan;
    public boolean canZoom;
    public final Lock renderLock;
    public final Lock drawLock;
    public int canvasCount;
    public SparseArray<android.graphics.Rect> pageRects;
    public int pageWidth;
    public int pageHeight;
    public int docWidth;
    public int docHeight;
    public int offsetY;
    public boolean hasRendered;
    public boolean isDocSetInitialized;
    public boolean isContinuousMode;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;
    public boolean isPageRotated;
    public boolean floatingTilesEnabled;
    public final ZoomHandler layoutHandler;
    public final ControlMessageHandler animHandler;
    public boolean isHorizontal;
    public SparseArray<double[]> mPageCoords;
    public boolean isLayoutRequested;
    public boolean flingEnabled;
    public int activeCanvas;
    public PageControlCallback pageControl;
    public boolean scrollEnabled;
    public double coverZoomBase;
    public double maxZoom;
    public PagePresentationMode presentationMode;
    public List<Integer> pageNumbers;
    public int backgroundColor;
    public int backgroundColorArgb;
    public int borderColor;
    public Paint debugPaint;
    public Paint debugFillSelectedPaint;
    public Paint borderPaint;
    public PDFDoc document;
    public NativeDocHolder mTileManager;
    public OverScroller scroller;
    public OverScroller horizontalScroller;
    public OverScroller edgeScroller;
    public boolean pendingLayout;
    public PageScroller layoutHelper;
    public FlingAnimator flingAnimator;
    public int pageSpacing;
    public boolean isRtlLayout;
    public long docHandle;
    public long lastMotionTime;

    public interface PageChangeListener
    {
        void onPageEvent(int currentPageNum, int oldPageNum, PageEventType type);
    }

    /**
     * Interface for an zooming, panning or scrolling event scroll.
     */
    public interface ScrollOffsetListener
    {
        /**
         * Called when the current PDF has been scrolled horizontally or vertically.
         */
        void onScrollOffsetChanged(int xOffset, int yOffset);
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
         * Maps each code to its constant; a code without an entry yields null from the sparse
         * array.
         */
        public static SparseArray<DocEventType> byCode = new SparseArray<>(7);
        public final int code;

        static {
            for (DocEventType e : DocEventType.values()) {
                byCode.put(e.code, e);
            }
        }

        DocEventType(int code) {
            this.code = code;
        }
    }

    public enum PagePresentationMode {SINGLE(1), SINGLE_CONT(2),
        FACING(3), FACING_CONT(4), FACING_COVER(5), FACING_COVER_CONT(6),
        SINGLE_VERT(7), FACING_VERT(8), FACING_COVER_VERT(9);

        public static SparseArray<PagePresentationMode> modesByValue = new SparseArray<>(9);
        public final int value;

        static {
            for (PagePresentationMode m : PagePresentationMode.values()) {
                modesByValue.put(m.value, m);
            }
        }

        PagePresentationMode(int val) {
            value = val;
        }

        /**
         * Returns null for a value not listed in the enum.
         */
        public static PagePresentationMode fromValue(int val) {
            return modesByValue.get(val);
        }

    }

    public final class PageScroller {
        public boolean suppressed;
        public float edgeSlop;

        public int startPage;
        public int currentPage;
        public int focusPage;
        public int originalPage, targetPage;
        public int pendingPage;
        public int originalCanvas, startCanvas;
        public int pageTotal, lastPageIndex;
        public boolean flingLeft, flingUp, pageChanging, flingDone;
        public boolean overscrollPending;
        public boolean needsCanvasSwap;
        public int targetScrollX;
        public int targetScrollY;
        public boolean gestureActive, handledGesture;

        public float leftEdge;
        public float rightEdge;
        public float topEdge;
        public float bottomEdge;

        public final float pageSwipeDistance;
        public boolean hasSavedState, animating;
        public boolean isCanvasMismatch;
        public boolean needsRightAlign;
        public boolean needsLeftAlign;
        public final float flingThreshold;
        public final int scrollDuration;
        public int stepCount;
        public boolean isDirty;
        public int maxCanvas, minCanvas;
        public int scrollXTarget;
        public int scrollYTarget;
        public PDFViewCtrl viewCtrl = PDFViewCtrl.this;

        public PageScroller(int defaultScrollDuration, int defaultFlingThreshold) {
            suppressed = false;
            edgeSlop = dpToPx(10);
            pendingPage = -1;
            flingLeft = flingUp = false;
            flingThreshold = dpToPx(defaultFlingThreshold);
            scrollDuration = defaultScrollDuration;
            animating = false;
            needsCanvasSwap = false;
            pageSwipeDistance = dpToPx(30f);
            isCanvasMismatch = false;
            needsRightAlign = false;
            needsLeftAlign = false;
        }

        /**
         * Returns the lowest page number sharing a canvas with the given page; a null result or no
         * lower page leaves the input as the answer.
         */
        public int minPageOnCanvas(int page) {
            // If the lookup throws, the page passed in is returned unchanged, so callers always
            // get a usable page number.
            try
            {
                double result[] = getPageRectsFor(PDFViewCtrl.this, page);
                if (result != null) {
                    // The array holds five doubles per page rectangle with the page number first,
                    // so a trailing partial group is ignored by the integer division.
                    int len =  result.length/5;
                    int newpage = page;
                    for (int i = 0; i < len; ++i) {
                        int pagei = (int) result[i * 5];
                        if (pagei < newpage) {
                            newpage = pagei;
                        }
                    }
                    page = newpage;
                }
            }
            catch(Exception ex)
            {
            }
            return page;
        }

        /**
         * Returns the highest page number sharing a canvas with the given page, by the same
         * five-double layout as minPageOnCanvas; on failure the input page is returned.
         */
        public int maxPageOnCanvas(int page) {
            try
            {
                double result[] = getPageRectsFor(PDFViewCtrl.this, page);
                if (result != null) {
                    int len =  result.length/5;
                    int newpage = page;
                    for (int i = 0; i < len; ++i) {
                        int pagei = (int) result[i * 5];
                        if (pagei > newpage) {
                            newpage = pagei;
                        }
                    }
                    page = newpage;
                }
            }
            catch(Exception ex)
            {
            }
            return page;
        }

        /**
         * With one page or none there is never a next page. In FACING a next canvas needs more
         * than two pages, since the first canvas already holds pages 1 and 2.
         */
        public final boolean hasNextPage(int atPage, int focusPage) {
            if (pageTotal <= 1) {
                return false;
            }
            PagePresentationMode mode = getPagePresentationMode();
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                return (atPage < pageTotal);
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                return (pageTotal > 2 && (focusPage < pageTotal));
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                return (focusPage < pageTotal);
            }
            return false;
        }
        /**
         * In FACING the first canvas is pages 1 and 2, so only a focus above 2 has a previous
         * canvas; in FACING_COVER page 1 stands alone, so a focus of 2 or more does.
         */
        public final boolean hasPreviousPage(int atPage, int focusPage) {
            if (pageTotal <= 1) {
                return false;
            }
            PagePresentationMode mode = getPagePresentationMode();
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                return (atPage > 1);
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                return (pageTotal > 2 && (focusPage > 2));
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                return (focusPage >= 2);
            }
            return false;
        }

        public final int getPreviousPage() {
            return getPreviousPageOf(focusPage);
        }
        /**
         * Facing modes step back two pages, but only past the first canvas; otherwise the page is
         * returned unchanged.
         */
        public final int getPreviousPageOf(int page) {
            int nextPage = page;
            PagePresentationMode mode = getPagePresentationMode();
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                // Go to beginning of previous canvas.
                if (page > 1) {
                    nextPage = page - 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                if (page > 3) {
                    nextPage = page - 2;
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (page > 2) {
                    nextPage = page - 2;
                }
            }
            if (nextPage < 0) {
                nextPage = page;
            }
            return nextPage;
        }

        public final int getNextPage() {
            return getNextPageOf(focusPage);
        }

        /**
         * Facing steps of two that pass the end land on the last canvas index, using the same
         * odd/even rounding as lastPageIndex in prepareScroll.
         */
        public final int getNextPageOf(int page) {
            int nextPage = page;
            PagePresentationMode mode = getPagePresentationMode();
            int pageCount = getPageCount();

            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                if (page < pageCount) {
                    nextPage =  page + 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                if (page < pageCount) {
                    nextPage =  page + 2;
                    if (nextPage > pageCount) {
                        if (!isEvenCount(pageTotal)) {
                            nextPage = pageCount + 1;
                        } else {
                            nextPage = pageCount;
                        }
                    }
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (page < pageCount) {
                    nextPage =  page + 2;
                    if (nextPage > pageCount) {
                        if (isEvenCount(pageTotal)) {
                            nextPage = pageCount + 1;
                        } else {
                            nextPage = pageCount;
                        }
                    }
                }
            }

            return nextPage;
        }

        /**
         * Only pages in 1..lastPageIndex are handled, and a page already cached is skipped.
         */
        public final void prerenderPage(int requestPage) {
            if (document != null && requestPage > 0 && requestPage <= lastPageIndex) {
                double[] coords = mPageCoords.get(requestPage);
                if (coords != null) return;

                try
                {
                    double[] result = getPageRectsFor(PDFViewCtrl.this, requestPage);
                    if (result != null) {
                        int len =  result.length/5;
                        boolean complete = true;

                        for (int i = 0; i < len; ++i) {
                            int page = (int) result[i * 5];
                            // The rectangles are cached only if every page on the canvas is the
                            // requested one (single modes) or the requested page and the page
                            // before it (facing modes); otherwise the next request tries again.
                            switch (getPagePresentationMode()) {

                                case SINGLE:
                                case SINGLE_VERT: {
                                    if (page != requestPage) {
                                        complete = false;
                                    }
                                    break;
                                }

                                case FACING_VERT:
                                case FACING: {
                                    if (page > requestPage || page < (requestPage-1)) {
                                        complete = false;
                                    }
                                    break;
                                }

                                case FACING_COVER_VERT:
                                case FACING_COVER: {
                                    if (page > requestPage || page < (requestPage-1)) {
                                        complete = false;
                                    }
                                    break;
                                }

                                case SINGLE_CONT: {
                                    break;
                                }
                            }
                        }

                        // Any exception is swallowed, so an unprepared page simply stays uncached.
                        if (complete) {
                            mPageCoords.put(requestPage, result);
                        }
                    }
                }
                catch(Exception ex)
                {
                }

            }
        }

        public final PageScroller prepareScroll() {
            currentPage = getCurrentPage();
            targetPage = currentPage;
            startPage = currentPage;
            pendingPage = -1;
            pageTotal = getPageCount();
            // The original canvas and page are only captured when no page change is running, so a
            // chained scroll still remembers where the gesture began.
            if (!pageChanging) {
                isDirty = false;
                originalCanvas = getCurCanvasId();
                originalPage = getCurrentPage();
            }
            // In facing modes the last canvas may hold a single page, so the last index is rounded
            // up to keep pairs aligned. For example, FACING with 5 pages gives 6 and FACING_COVER
            // with 4 pages gives 5, while SINGLE keeps the page count.
            lastPageIndex = pageTotal;
            PagePresentationMode mode = getPagePresentationMode();
            if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                if (!isEvenCount(pageTotal)) {
                    lastPageIndex = pageTotal + 1;
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (isEvenCount(pageTotal)) {
                    lastPageIndex = pageTotal + 1;
                }
            }
            handledGesture = false;
            gestureActive = true;
            flingDone = false;
            overscrollPending = false;
            needsCanvasSwap = false;
            if (toolManager != null) {
                toolManager.onReleaseEdgeEffects();
            }
            needsRightAlign = false;
            needsLeftAlign = false;

            // A canvas mismatch means the page size along the scroll axis differs from the
            // document size; when it matches but the other axis differs, the content must be
            // aligned to one side instead.
            if (isVerticalMode(mode)) {
                if (pageHeight == docHeight) {
                    isCanvasMismatch = false;
                    if (pageWidth != docWidth) {
                        needsLeftAlign = true;
                    }
                } else {
                    isCanvasMismatch = true;
                }
            } else {
                if (pageWidth == docWidth) {
                    isCanvasMismatch = false;
                    if (pageHeight != docHeight) {
                        needsRightAlign = true;
                    }
                } else {
                    isCanvasMismatch = true;
                }
            }

            // While a scroll is running, the canvas id can lag behind what is on screen, so the
            // page in view is used as the focus.
            if (animating) {
                hasSavedState = true;
                // while a scroll is running, take the focus page from the page in view.
                focusPage = isVerticalMode(mode) ? getCurrentPageIndex() : getCenterPageNumber();
            } else {
                focusPage = getCurCanvasId();
            }

            // Scroll targets and listener notifications are only set up at the start of a gesture,
            // not while a page change is already running.
            if (!pageChanging) {
                if (isVerticalMode(mode)) {
                    scrollXTarget = getScrollX();
                    if (isCanvasMismatch || isContinuousMode) {
                        scrollYTarget = 0;
                    } else {
                        scrollYTarget = getScrollY();
                    }
                } else {
                    if (isCanvasMismatch || isContinuousMode) {
                        scrollXTarget = getScrollX();
                    } else {
                        scrollXTarget = 0;
                    }
                    scrollYTarget = getScrollY();
                }


                ArrayList<ScrollOffsetListener> listeners = scrollListeners;
                if (listeners != null) {
                    for (ScrollOffsetListener listener : listeners) {
                        listener.onScrollOffsetChanged(scrollXTarget, scrollYTarget);
                    }
                }
            }

            stepCount = 0;
            return this;
        }

        public final void scrollToPageIndex(int page, int scrollDuration) {
            pageChanging = true;
            int canvasId = getCurCanvasId();
            // In continuous mode the scroll position of the canvas being left is saved under its
            // id before moving to another page.
            if (isContinuousMode && canvasId != page) {
                savedScrollX.put(canvasId, getHScrollPos2());
                savedScrollY.put(canvasId, getVScrollPos2());
            }
            // The pending page is clamped to the rounded-up last index so it can address the final
            // facing canvas, while the target page is clamped to the real page count. For example,
            // page 9 in a 5-page FACING document gives pending 6 and target 5.
            pendingPage = Math.max(1, Math.min(page, lastPageIndex));
            targetPage = Math.max(1, Math.min(page, pageTotal));
            // Returning to the canvas the gesture started on restores the exact page that was
            // current then, not the clamped one.
            if (pendingPage == originalCanvas) {
                targetPage = originalPage;
            }
            int currentHPos = getScrollX();
            int currentVPos = getScrollY();
            if (isVerticalMode(presentationMode)) {
                // If an earlier scroll is still running, its current position is taken as the
                // start so the new animation continues smoothly instead of jumping.
                if (edgeScroller.computeScrollOffset()) {
                    currentVPos = edgeScroller.getCurrY();
                } else {
                    currentVPos = getScrollY();
                }
                targetScrollY = getPageOffsetX(pendingPage);
            } else {
                if (horizontalScroller.computeScrollOffset()) {
                    currentHPos = horizontalScroller.getCurrX();
                } else {
                    currentHPos = getScrollX();
                }
                targetScrollX = getPageOffsetX(pendingPage);
            }

            if (!animating) {
                startCanvas = canvasId;
            }

            // In continuous mode, staying on the same canvas snaps to whichever edge is closer:
            // the start of the focus page or the end of the view against the next canvas, less the
            // edge slop.
            if (isContinuousMode) {
                if (focusPage == pendingPage) {
                    PagePresentationMode mode = getPagePresentationMode();
                    int stepPage = 1;
                    // Facing modes step two pages per canvas, single modes one.
                    if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_COVER ||
                            mode == PagePresentationMode.FACING_VERT || mode == PagePresentationMode.FACING_COVER_VERT) {
                        stepPage = 2;
                    }
                    if (!isVerticalMode(mode)) {
                        // In right-to-left layouts the next canvas lies to the left, so the step
                        // is subtracted.
                        int thisPage = focusPage + (isRtlLayout ? -stepPage : stepPage);
                        int nextWidth = getPageOffsetX(thisPage);
                        if (Math.abs((currentHPos - getPageOffsetX(focusPage))) > Math.abs(((currentHPos + pageWidth) - nextWidth))) {
                            targetScrollX = nextWidth - pageWidth - (int) layoutHelper.edgeSlop;
                        }
                    } else {
                        int thisPage = focusPage + stepPage;
                        int nextHeight = getPageOffsetX(thisPage);
                        if (Math.abs((currentVPos - getPageOffsetX(focusPage))) > Math.abs(((currentVPos + pageHeight) - nextHeight))) {
                            targetScrollY = nextHeight - pageHeight - (int) layoutHelper.edgeSlop;
                        }
                    }
                } else {
                    if (!isVerticalMode(presentationMode)) {
                        // Moving back (or forward in right-to-left) aligns the view end against
                        // the focus page offset, less the edge slop.
                        if ((focusPage > pendingPage && !isRtlLayout) || (focusPage < pendingPage && isRtlLayout)) {
                            int focusWidth = getPageOffsetX(focusPage);
                            targetScrollX = focusWidth - pageWidth - (int) layoutHelper.edgeSlop;
                        }
                    } else {
                        if ((focusPage > pendingPage)) {
                            int focusHeight = getPageOffsetX(focusPage);
                            targetScrollY = focusHeight - pageHeight - (int) layoutHelper.edgeSlop;
                        }

                    }
                }

            }

            if (isVerticalMode(presentationMode)) {
                int diff = targetScrollY - currentVPos;
                int duration = scrollDuration;
                // A negative duration asks for one scaled to distance: the fraction of a view size
                // travelled times the default duration, capped at 1000 ms. For example, 540 px on
                // a 1080 px wide view with a 400 ms default gives 200 ms.
                if (duration < 0) {
                    duration = Math.min(1000, (int) ((Math.abs((float)diff) / getHeight()) * this.scrollDuration));
                }
                edgeScroller.startScroll(0, currentVPos, 0, diff, duration);
            } else {
                int diff = targetScrollX - currentHPos;
                int duration = scrollDuration;
                if (duration < 0) {
                    duration = Math.min(1000, (int) ((float)Math.abs(diff) / getWidth() * this.scrollDuration));
                }
                horizontalScroller.startScroll(currentHPos, 0, diff, 0, duration);
            }
            animating = true;
            // The target canvas and its neighbours are prerendered so they are ready when the
            // animation lands; when the focus differs, its neighbours are prerendered too.
            prerenderPage(pendingPage);
            if (hasPreviousPage(pendingPage, pendingPage)) {
                int prerenderPage = getPreviousPageOf(pendingPage);
                prerenderPage(prerenderPage);
            }
            if (hasNextPage(pendingPage, pendingPage)) {
                int prerenderPage = getNextPageOf(pendingPage);
                prerenderPage(prerenderPage);
            }
            if (focusPage != pendingPage) {
                prerenderPage(pendingPage);
                if (hasPreviousPage(focusPage, focusPage)) {
                    int prerenderPage = getPreviousPageOf(focusPage);
                    prerenderPage(prerenderPage);
                }
                if (hasNextPage(focusPage, focusPage)) {
                    int prerenderPage = getNextPageOf(focusPage);
                    prerenderPage(prerenderPage);
                }
            }
            invalidate();


        }

        /**
         * Returns false only when no gesture is active or it was already handled; otherwise the
         * gesture is marked handled and true is returned even if no page change happened.
         */
        public final boolean onFling(float dx, float dy) {
            if (!gestureActive|| handledGesture) {
                return false;
            }

            boolean handled = false;

            if (toolManager != null) {
                toolManager.onReleaseEdgeEffects();
            }

            if (isVerticalMode(presentationMode)) {
                // A fling shorter than the threshold, or one with no page to go to, falls through
                // to snapping.
                if (Math.abs(dy) > flingThreshold) {
                    if (dy < 0) {
                        // signal a fling to the next page.
                        flingUp = true;
                        if (canGoNext()) {
                            pendingPage = getNextPage();
                            scrollToPageIndex(pendingPage, -1);
                            handled = true;
                        }
                    } else {
                        flingUp = false;
                        if (canGoPrevious()) {
                            pendingPage = getPreviousPage();
                            scrollToPageIndex(pendingPage, -1);
                            handled = true;
                        }
                    }
                }
            } else {
                if (Math.abs(dx) > flingThreshold) {
                    if (dx < 0) {
                        flingLeft = true;
                        if (!isRtlLayout) {
                            if (canGoNext()) {
                                pendingPage = getNextPage();
                                scrollToPageIndex(pendingPage, -1);
                                handled = true;
                            }
                        } else {
                            if (canGoPrevious()) {
                                pendingPage = getPreviousPage();
                                scrollToPageIndex(pendingPage, -1);
                                handled = true;
                            }
                        }
                    } else {
                        flingLeft = false;
                        if (isRtlLayout) {
                            if (canGoNext()) {
                                pendingPage = getNextPage();
                                scrollToPageIndex(pendingPage, -1);
                                handled = true;
                            }
                        } else {
                            if (canGoPrevious()) {
                                pendingPage = getPreviousPage();
                                scrollToPageIndex(pendingPage, -1);
                                handled = true;
                            }
                        }
                    }
                }
            }

            // The offset is measured from the start of the focus page along the scroll axis; the
            // coordinate on the other axis is reused to hold a page number.
            if (!handled) {
                // we should snap to the page we think we're on.
                overscrollPending = true;
                int width = getWidth();
                int height = getHeight();

                int x = getScrollX();
                int y = getScrollY();

                boolean isV = isVerticalMode(presentationMode);
                if (isV) {
                    if (edgeScroller.computeScrollOffset()) {
                        y = edgeScroller.getCurrY();
                    } else {
                        y = getScrollY();
                    }
                } else {
                    if (horizontalScroller.computeScrollOffset()) {
                        x = horizontalScroller.getCurrX();
                    } else {
                        x = getScrollX();
                    }
                }

                int tmp = x;
                if (isV) {
                    tmp = y - getPageOffsetX(focusPage);
                    x = 0;
                } else {
                    tmp -= getPageOffsetX(focusPage);
                    y = 0;
                }

                boolean hasPrevious = false;
                boolean hasNext = false;

                // In FACING the first canvas starts at page 2 in these checks, so a focus of 2 has
                // no previous canvas.
                int minPage = 1;
                PagePresentationMode mode = getPagePresentationMode();
                if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                    minPage = 2;
                }
                if (isV) {
                    if (focusPage > minPage) {
                        hasPrevious = true;
                    }
                } else if (!isRtlLayout) {
                    if (focusPage > minPage) {
                        hasPrevious = true;
                    }
                } else {
                    // In right-to-left layouts previous and next are swapped relative to page
                    // numbers.
                    if (focusPage < lastPageIndex) {
                        hasPrevious = true;
                    }
                }

                if (isV) {
                    if (focusPage < pageTotal) {
                        hasNext = true;
                    }
                } else if (!isRtlLayout) {
                    if (focusPage < pageTotal) {
                        hasNext = true;
                    }
                } else {
                    if (focusPage > minPage) {
                        hasNext = true;
                    }
                }


                // A move past half the view height switches canvas; in continuous mode the forward
                // distance is measured from the scroll target saved when the gesture began. For
                // example, on a 1000 px tall view, 501 px goes forward and 500 px stays.
                if (isV) {
                    // move to the neighbouring page once it is scrolled more than half the view.
                    if (tmp < 0 && hasPrevious && Math.abs(tmp) > (height/2)) {
                        y = getPreviousPageOf(focusPage);
                    } else if (tmp > 0 && hasNext) {
                        if (isContinuousMode) {
                            tmp = getScrollY() - layoutHelper.scrollYTarget;
                        }
                        if (tmp > (height/2)) {
                            y = getNextPageOf(focusPage);
                        } else {
                            y = focusPage;
                        }
                    } else {
                        y = focusPage;
                    }
                    scrollToPageIndex(y, -1);
                } else {
                    // move to the neighbouring page once it is scrolled more than half the view.
                    if (tmp < 0 && hasPrevious && Math.abs(tmp) > (width/2)) {
                        if (!isRtlLayout) {
                            x = getPreviousPageOf(focusPage);
                        } else {
                            x = getNextPageOf(focusPage);
                        }
                    } else if (tmp > 0 && hasNext) {
                        if (isContinuousMode) {
                            tmp = getScrollX() - layoutHelper.scrollXTarget;
                        }
                        if (tmp > (width/2)) {
                            if (isRtlLayout) {
                                x = getPreviousPageOf(focusPage);
                            } else {
                                x = getNextPageOf(focusPage);
                            }
                        } else {
                            x = focusPage;
                        }
                    } else {
                        x = focusPage;
                    }
                    scrollToPageIndex(x, -1);
                }
            }

            handledGesture = true;
            return true;
        }

        public final boolean canGoPrevious() {
            return hasPreviousPage(currentPage, focusPage);
        }

        public final boolean canGoNext() {
            return hasNextPage(currentPage, focusPage);
        }
    }

    public boolean areWordsPrepared(int pageNumber) {
        try {
            // Any exception from the native call is printed and reported as not prepared.
            return WereWordsPrepared(docHandle, pageNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final double[] getPageRectsOnCanvas(int pageNumber) {
        return GetPageRectsOnCanvas(docHandle, pageNumber);
    }

    public void enableFloatingAnnotTiles() {
        EnableFloatingAnnotTiles(docHandle, lastMotionTime, 33);
        floatingTilesEnabled = true;
    }
    public void enableUndoRedo() {
        EnableUndoRedo(docHandle);
        isPageRotated = true;
    }

    public final int getHScrollPos2() {
        // Adding 0.5 before the cast rounds non-negative positions to the nearest pixel, so 12.6
        // gives 13 and 12.4 gives 12.
        return (int) (GetHScrollPos(docHandle) + 0.5);
    }
    public final double[] getPageRects(double dx, double dy, double dox, double doy) {
        return GetPageRects(docHandle, dx, dy, dox, doy);
    }

    public void pause()
    {
        hasRendered = true;
        if (toolManager != null) {
            toolManager.onPause();
        }
        closeDocument2();
    }


    public interface DocLockAction {
        public void run();
    }


}
