package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import thumbnails.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {

    public static boolean debugLogging = false;
    public ArrayList<ScrollOffsetListener> scrollListeners;
    public float zoomScale;
    public AnnotPainterListener toolManager;
    public boolean doubleTapPending;
    public float fitScale;
    public int activeOffset;
    public boolean quickScaleEnabled;
    public int anchorPage;
    public boolean quickScaleActive;
    public float pivotX;
    public float pivotY;
    public float focusX;
    public float focusY;
    public FilterDriver documentFilter;
    public MotionEvent lastMotionEvent;
    public boolean gestureHandled;
    public boolean flingEnabled;
    public final Lock renderLock;
    public int pagePaddingX;
    public int pagePaddingY;
    public int spacingHorizontal;
    public int spacingVertical;
    public int spacingPadding;
    public Set<Long> hiddenAnnotIds;
    public int pageWidth;
    public int pageHeight;
    public int docWidth;
    public int docHeight;
    public int dirtyTileCount;
    public int fitTotalWidth;
    public int offsetX;
    public int edgeOffsetY;
    public int fitTotalHeight;
    public int offsetY;
    public RectF mVisibleRect;
    public RectF canvasRect;
    public SparseArray<RectF> mPageRectsF;
    public SparseArray<RectF> mPageBoundsF;
    public double lastZoom;
    public final Lock docLock;
    public boolean isFinishedPending;
    public boolean canvasScrollMode;
    public boolean floatingTilesEnabled;
    public int docVersion;
    public final RenderHandler asyncTileHandler;
    public final RenderHandler2 renderHandler2;
    public final RedrawHandler handlerRender;
    public final PageRenderHandler renderHandler;
    public final DialogDismissHandler layoutHandler;
    public boolean isAttached;
    public boolean isInverted;
    public boolean isAnimating3;
    public int pendingRequest;
    public boolean canFling;
    public boolean isLayoutRequested;
    public int canvasCount;
    public int bottomPage;
    public double coverZoomBase;
    public PageViewMode fallbackViewMode;
    public PageViewMode pendingViewMode;
    public PagePresentationMode presentationMode;
    public List<Integer> pageNumbers;
    public boolean inZoom;
    public Paint shadowPaint;
    public Paint borderPaint;
    public Paint backgroundPaint;
    public PDFDoc document;
    public PageCache pageRenderer;
    public NativeDocHolder mTileManager;
    public OverScroller scroller;
    public OverScroller horizontalScroller;
    public OverScroller edgeScroller;
    public RectF mCacheRect;
    public boolean scrollable;
    public boolean edgeEffectEnabled;
    public boolean isDragging;
    public PageScroller layoutHelper;
    public FlingAnimator annotationManager;
    public int pendingSetPage;
    public ConversionProgress selectionState;
    public long docHandle;

    public interface PageChangeListener {
        /**
         * Callback method invoked when the page changes.
         *
         * @param oldPage The old page that was shown.
         * @param curPage The new page that is shown.
         * @param eventType The type of the page event that occurred
         */
        void onPageEvent(int oldPage, int curPage, PageEventType eventType);
    }

    public interface ScrollOffsetListener {
        /**
         * Callback method invoked when the scroll offset changes.
         *
         * @param scrollOffsetX the horizontal scroll offset
         * @param scrollOffsetY the vertical scroll offset
         */
        void onScrollOffsetChanged(int scrollOffsetX, int scrollOffsetY);
    }

    public interface ModeChangeListener {
        /**
         * @param mode    - the load status
         * @param pageNum - page number
         */
        void onModeChanged(LoadStatus mode, int pageNum);
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        /**
         * Maps the native int value to a mode. fromValue returns null for a value that is not
         * listed.
         */
        public static SparseArray<PageViewMode> modesByValue = new SparseArray<>(5);
        public final int value;

        static {
            for (PageViewMode mode : PageViewMode.values()) {
                modesByValue.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        public static PageViewMode fromValue(int value) {
            return modesByValue.get(value);
        }
    };

    /**
     * Returns the target zoom factor when the view mode is changed to {@code viewMode}.
     *
     * @param viewMode a new view mode, can be one of {@link PageViewMode#FIT_PAGE},
     *                 {@link PageViewMode#FIT_WIDTH} or {@link PageViewMode#FIT_HEIGHT}
     * @return the target zoom factor
     * @throws PDFNetException if there is an issue in PDFNet, or the {@code viewMode} argument is invalid
     */
    public double getZoomForViewMode(PageViewMode viewMode) throws PDFNetException {
        // Only the three fit modes have a reference zoom. ZOOM and NOT_DEFINED are turned away
        // before the native call.
        if (viewMode != PageViewMode.FIT_PAGE && viewMode != PageViewMode.FIT_WIDTH && viewMode != PageViewMode.FIT_HEIGHT) {
            final String functionName = "getZoomForViewMode";
            throw new PDFNetException("",
                    0L, "PDFViewCtrl", functionName,
                    "viewMode must be one of PageViewMode.FIT_PAGE, PageViewMode.FIT_WIDTH, " +
                            "or PageViewMode.FIT_HEIGHT");
        }

        return GetRefZoom(docHandle, viewMode.value);
    }

    /**
     * Stores the padding pair and passes the larger of the two to the native page spacing.
     */
    public void setPagePadding(int horizontal, int vertical) {
        // The padding pair is stored separately, but native spacing gets one value, the larger of
        // the two. Example: 8 and 20 passes 20.
        pagePaddingX = horizontal;
        pagePaddingY = vertical;
        // Spacing is sent again from the stored pixel fields, so the last setPageSpacingDp values
        // stay in effect.
        SetPageSpacing(docHandle, spacingHorizontal, spacingVertical, spacingPadding, Math.max(horizontal, vertical));
    }

    /**
     * Sets the page spacing; all values are given in dp and rounded to pixels.
     */
    public void setPageSpacingDp(int horizontal, int vertical, int padding, int extraPadding) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values.
        // Example: 2.6 px becomes 3.
        int horizontalPx = (int) (dpToPx(horizontal) + 0.5F);
        int verticalPx = (int) (dpToPx(vertical) + 0.5F);
        int paddingPx = (int) (dpToPx(padding) + 0.5F);
        int extraPaddingPx = (int) (dpToPx(extraPadding) + 0.5F);
        spacingHorizontal = horizontalPx;
        spacingVertical = verticalPx;
        spacingPadding = paddingPx;
        // extraPadding goes to native code but is not stored, so a later setPagePadding replaces
        // it with the larger padding value.
        SetPageSpacing(docHandle, horizontalPx, verticalPx, paddingPx, extraPaddingPx);
    }

    /**
     * Changes the page view mode, optionally animating the change around ({@code x}, {@code y}).
     */
    public void changePageViewMode(PageViewMode viewMode, int x, int y, boolean animate) {
        if (!animate) {
            setPageViewMode(viewMode);
            return;
        }
        // The steps below must run in order. Page rects are captured at the old zoom, the mode is
        // switched, and the rects are laid out again at the new zoom. The animator then moves from
        // the old geometry to the new.
        annotationManager.isAnimating = true;

        if (canvasScrollMode) {
            if (isVerticalMode(presentationMode)) {
                // In canvas scroll mode the current canvas offset is read first, so the old rects
                // line up with what is on screen.
                offsetY = getPageOffsetX(getCurCanvasId());
            } else {
                offsetX = getPageOffsetX(getCurCanvasId());
            }
        }
        layoutPageRects(offsetY);
        setPivotPoint(x, y);
        setFocusPoint(x, y);
        // Cached page numbers are cleared so the layout after the mode change starts fresh.
        pageNumbers.clear();
        setPageViewMode(viewMode);

        scrollToCurrentPage();
        layoutThumbRects(offsetY);
        updateVisibleRects();

        boolean continuous = isContinuousMode(presentationMode);
        boolean vertical = isVerticalMode(presentationMode);
        // In non-continuous modes the new rects are relative to the canvas. Shifting them by the
        // scroll on the main axis puts them in the same space as the old rects.
        if (!continuous) {
            // adjust rectangles with the scroll offset
            if (vertical) {
                canvasRect.top += getScrollY();
                canvasRect.bottom += getScrollY();
            } else {
                canvasRect.left += getScrollX();
                canvasRect.right += getScrollX();
            }
            for (int i = 0; i < mPageBoundsF.size(); i++) {
                RectF pageRect = mPageBoundsF.valueAt(i);
                if (vertical) {
                    pageRect.top += getScrollY();
                    pageRect.bottom += getScrollY();
                } else {
                    pageRect.left += getScrollX();
                    pageRect.right += getScrollX();
                }
            }
        }

        if (toolManager != null) {
            toolManager.onDoubleTapZoomAnimationBegin();
        }

        annotationManager.animate(mVisibleRect, canvasRect, mPageRectsF, mPageBoundsF);
        isAnimating3 = true;
    }

    /**
     * Closes the current document and resets the state that belongs to it.
     */
    public void closeDocument() {
        docLock.lock();
        try {

            // The close proceeds if a document is open or a conversion is pending. Otherwise the
            // call does nothing.
            if (document != null || selectionState.conversion != null) {

                closeDocument2();
                // Tile and thumbnail caches are cleared under the render lock, so no render thread
                // uses them while the native document closes.
                renderLock.lock();
                try {
                    pageRenderer.purge(2);
                    mTileManager.clear();
                } finally {
                    renderLock.unlock();
                }
                CloseDoc(docHandle);

                // Bumping the version marks work queued for the old document as stale.
                docVersion++;

                ConversionProgress progress = selectionState;
                progress.hideProgress();
                progress.pendingIndex = -1;
                progress.progressVisible = false;
                progress.conversion = null;
                progress.pendingPages.clear();
                progress.pendingTaskId = 0L;
                progress.busy = false;
                // Pending conversion messages are dropped, so none run against the closed
                // document.
                progress.handler.removeCallbacksAndMessages(null);
                document = null;

                closeDocument2();

                // A document may have been set during the second closeDocument2 call. Only then is
                // a layout requested.
                if (document != null) {
                    // new document is ready, so lay out document.
                    isLayoutRequested = true;
                    requestLayout();
                }
            }
        } finally {
            docLock.unlock();
        }
    }

    /**
     * Hides the {@code annot} annotation. With floating tiles enabled the annotation is
     * tracked in the hidden set and the view is redrawn.
     *
     * @param annot An annotation.
     */
    public void hideAnnotation(Annot annot) {
        // With floating tiles, hiding happens only in view state through the hidden-id set.
        // Otherwise the native renderer hides the annotation.
        if (floatingTilesEnabled) {
            hiddenAnnotIds.add(annot.handle);
            invalidate();
        } else {
            HideAnnotation(docHandle, annot.handle);
        }
    }

    /**
     * Zooms the document at ({@code x}, {@code y}) by a {@code zoom} factor.
     * @param x is the x-coordinate
     * @param y is the y-coordinate
     * @param zoom is the zoom factor
     * @param canLimitZoom enables limiting the zoom
     * @param animationAllowed enables zoom animation
     * @return whether the zoom was applied successfully.
     */
    public boolean zoomAt(int x, int y, double zoom, boolean canLimitZoom, boolean animationAllowed) {
        boolean outcome;
        // Without animation the zoom is applied directly. With canLimitZoom set, checkZoomBounds
        // is used instead of setZoomAt.
        if (!animationAllowed) {
            if (!canLimitZoom) {
                outcome = setZoomAt(x, y, zoom);
            } else {
                outcome = checkZoomBounds(x, y, zoom);
            }
        } else {
            annotationManager.isAnimating = true;

            if (canvasScrollMode) {
                if (isVerticalMode(presentationMode)) {
                    offsetY = getPageOffsetX(getCurCanvasId());
                } else {
                    offsetX = getPageOffsetX(getCurCanvasId());
                }
            }
            layoutPageRects(offsetY);
            setPivotPoint(x, y);
            setFocusPoint(x, y);

            if (!canLimitZoom) {
                outcome = setZoomAt(x, y, zoom);
            } else {
                outcome = checkZoomBounds(x, y, zoom);
            }

            // The animation is set up only when the zoom was applied. If it failed, isAnimating
            // stays set and no animate call follows.
            if (outcome) {
                scrollToCurrentPage();

                layoutThumbRects(offsetY);
                updateVisibleRects();

                boolean continuous = isContinuousMode(presentationMode);
                // In non-continuous modes the new rects are shifted by both stored offsets, unlike
                // the single-axis shift done in changePageViewMode.
                if (!continuous) {
                    // adjust rectangle with offset
                    canvasRect.left += offsetX;
                    canvasRect.right += offsetX;
                    canvasRect.top += offsetY;
                    canvasRect.bottom += offsetY;

                    for (int i = 0; i < mPageBoundsF.size(); i++) {
                        RectF pageRect = mPageBoundsF.valueAt(i);
                        pageRect.left += offsetX;
                        pageRect.right += offsetX;
                        pageRect.top += offsetY;
                        pageRect.bottom += offsetY;
                    }
                }

                if (toolManager != null) {
                    toolManager.onDoubleTapZoomAnimationBegin();
                }

                annotationManager.animate(mVisibleRect, canvasRect, mPageRectsF, mPageBoundsF);
                isAnimating3 = true;
            }
        }
        return outcome;
    }

    @Override
    public int computeHorizontalScrollRange() {
        if (canvasScrollMode) {
            // In canvas scroll mode the range comes from the tile-count field, not the document
            // width.
            return dirtyTileCount;
        }
        if (edgeEffectEnabled && !isContinuousMode(presentationMode)) {
            // In single-page edge mode the range is the fit width while the page fits or is
            // changing, so the edge effect shows at page bounds.
            if (pageWidth == docWidth || layoutHelper.pageChanging) {
                return fitTotalWidth;
            }
        }
        return docWidth;
    }

    @Override
    public void computeScroll() {

        // A horizontal or edge fling is in progress. The page under the viewport centre is tracked
        // as it moves.
        if (horizontalScroller.computeScrollOffset() ||
                edgeScroller.computeScrollOffset()) {

            OverScroller active = getActiveScroller();
            if (active == horizontalScroller) {
                layoutHelper.startPage = findPageAtPosition(pageWidth / 2 + horizontalScroller.getCurrX());
            } else if (active == edgeScroller) {
                layoutHelper.startPage = findPageAtPosition(pageHeight / 2 + edgeScroller.getCurrY());
            }
            int startPage = layoutHelper.startPage;

            if (isVerticalMode(presentationMode)) {
                if (docHeight > pageHeight) {
                    // If the document is longer than the view, the fling direction picks the far
                    // or near page on the canvas, so the page changes in the direction of travel.
                    layoutHelper.startPage = !layoutHelper.flingUp ? PageScroller.maxPageOnCanvas(layoutHelper, startPage) : PageScroller.minPageOnCanvas(layoutHelper, startPage);
                }
            } else {
                if (docWidth > pageWidth) {
                    layoutHelper.startPage = !layoutHelper.flingLeft ? PageScroller.maxPageOnCanvas(layoutHelper, startPage) : PageScroller.minPageOnCanvas(layoutHelper, startPage);
                }
            }

            // Clamped to 1..page count, since page lookups can go past either end during
            // overscroll.
            layoutHelper.startPage = Math.max(1, Math.min(layoutHelper.startPage, getPageCount()));
            // The native current page is updated only when the page really changed, or when no
            // overscroll is pending.
            if (layoutHelper.animating && (!layoutHelper.overscrollPending || layoutHelper.startPage != layoutHelper.originalCanvas)) {
                if (layoutHelper.hasSavedState) {
                    SetCurrentPage(docHandle, layoutHelper.startPage);
                    requestRender();
                }
            }
            super.scrollTo(active.getCurrX(), active.getCurrY());
            postInvalidateOnAnimation();

        } else {

            // stays true while no scroller moved in this pass
            boolean scrollFinished = true;

            // -1 means no deferred page change is waiting.
            if (layoutHelper.pendingPage != -1) {
                goToPage(layoutHelper.targetPage);
            }

            // While not attached, the main scroller uses a relative scrollBy. When attached,
            // scrolling is absolute plus the dual-page offset.
            if (!isAttached) {
                if (scroller.computeScrollOffset()) {
                    int deltaX = scroller.getCurrX() - getScrollX();
                    int deltaY = scroller.getCurrY() - getScrollY();
                    if (deltaX != 0 || deltaY != 0) {
                        scrollBy(deltaX, deltaY);
                    }
                    scrollFinished = false;
                }
            } else if (scroller.computeScrollOffset()) {

                int offsetX = 0;
                int offsetY = 0;
                // In dual-page mode the canvas offset on the main axis is added, so the scroller's
                // coordinates stay relative to the current canvas.
                if (isDualPageMode()) {
                    if (isVerticalMode(presentationMode)) {
                        if (canvasScrollMode) {
                            this.offsetY = getPageOffsetX(getCurCanvasId());
                        }
                        offsetY = this.offsetY;
                    } else {
                        if (canvasScrollMode) {
                            this.offsetX = getPageOffsetX(getCurCanvasId());
                        }
                        offsetX = this.offsetX;
                    }
                }
                if (scrollListeners != null) {
                    for (ScrollOffsetListener listener : scrollListeners) {
                        listener.onScrollOffsetChanged(layoutHelper.scrollXTarget, layoutHelper.scrollYTarget);
                    }
                }
                super.scrollTo(scroller.getCurrX() + offsetX, scroller.getCurrY() + offsetY);
                postInvalidateOnAnimation();
                scrollFinished = false;
            }

            // Runs once when a fling ends and no scroller moved in this pass. Resetting canFling
            // stops it repeating.
            if (canFling && scrollFinished) {
                canFling = false;
                if (!layoutHelper.pageChanging) {
                    selectionState.processQueue();
                }
                if (toolManager != null) {
                    toolManager.onFlingStop();
                }
                // Clearing the canvas bounds also makes hasScrollOffset return false after the
                // fling.
                layoutHelper.minCanvas = 0;
                layoutHelper.maxCanvas = 0;
                if (scrollListeners != null) {
                    for (ScrollOffsetListener listener : scrollListeners) {
                        listener.onScrollOffsetChanged(layoutHelper.scrollXTarget, layoutHelper.scrollYTarget);
                    }
                }
            }
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        if (canvasScrollMode) {
            // In canvas scroll mode the vertical range is edgeOffsetY.
            return edgeOffsetY;
        }
        if (edgeEffectEnabled && !isContinuousMode(presentationMode)) {
            if (isVerticalMode(presentationMode)) {
                if (pageHeight == docHeight || layoutHelper.pageChanging) {
                    return fitTotalHeight;
                }
            } else {
                // A horizontal single-page layout limits the vertical range to the page height
                // only while the page is changing.
                if (layoutHelper.pageChanging) {
                    return pageHeight;
                }
            }
        }
        return docHeight;
    }

    /**
     * Converts a point on page {@code page_num} into a screen coordinate that includes the scroll
     * position.
     * @param x is the page x-coordinate
     * @param y is the page y-coordinate
     * @param page_num is the page number of the point
     * @return a two-element double array with screen coordinates stored in {x, y}.
     */
    public double[] pagePointToScreen(double x, double y, int page_num) {

        boolean pageFit = false;
        // The canvas index for the page is looked up so its offset can be added in single-page fit
        // layouts.
        int canvas = getNextPageNumber(page_num);
        double[] pt = ConvPagePtToScreenPt(docHandle, x, y, page_num);

        if (isContinuousMode(presentationMode)) {
            pt[0] += getScrollX();
            pt[1] += getScrollY();
        } else {
            if (isVerticalMode(presentationMode)) {
                // When the page fits along the main axis, or the page is changing, the main axis
                // uses that page's canvas offset instead of the scroll position.
                if (pageHeight == docHeight || layoutHelper.pageChanging) {
                    pt[0] += getScrollX();
                    pt[1] += getPageOffsetX(canvas);
                    pageFit = true;
                }
            } else {
                if (pageWidth == docWidth || layoutHelper.pageChanging) {
                    pt[0] += getPageOffsetX(canvas);
                    pt[1] += getScrollY();
                    pageFit = true;
                }
            }
            if (!pageFit) {
                pt[0] += getScrollX();
                pt[1] += getScrollY();
            }
        }

        return pt;
    }

    /**
     * Returns the cached thumbnail of a page cropped and rotated for display; the remaining
     * sub-pixel crop margins are written to {@code output}.
     */
    public final Bitmap getPageBitmap(int page_num, RectF output) {
        // Only the cached thumbnail is used. A page with no cache entry, or with a null bitmap,
        // returns null.
        ThumbnailEntry thumbnail = (ThumbnailEntry) ((SparseArray) mTileManager.thumbnailCache).get(page_num);
        if (thumbnail != null) {
            Bitmap bmp = thumbnail.bitmap;
            Rect mediaBox = thumbnail.mediaBox;
            Rect cropBox = thumbnail.cropBox;

            if (null == bmp) {
                return null;
            }

            boolean docLocked = false;
            int pageRotation = getPageRotation();
            int bmp_w = bmp.getWidth();
            int bmp_h = bmp.getHeight();
            int x1 = 0;
            int y1 = 0;

            try {
                setDocLockRead();
                docLocked = true;

                // GetPageBox returning 1 skips cropping. Both boxes must exist, because the
                // margins are measured against the media box.
                if (GetPageBox(docHandle) != 1 && mediaBox != null && cropBox != null) {
                    // The media box width is used as a divisor here, yet only its height and the
                    // crop box width are checked.
                    if (mediaBox.getHeight() > 0.0 && cropBox.getWidth() > 0.0) {
                        // crop margins as fractions of the media box
                        double cropLeft = (cropBox.getX1() - mediaBox.getX1()) / mediaBox.getWidth();
                        double cropRight = (mediaBox.getX2() - cropBox.getX2()) / mediaBox.getWidth();
                        double cropTop = (mediaBox.getY2() - cropBox.getY2()) / mediaBox.getHeight();
                        double cropBottom = (cropBox.getY1() - mediaBox.getY1()) / mediaBox.getHeight();
                        Page page = document.getPage(page_num);
                        // The page's own rotation turns the margins a quarter turn per step, so
                        // the margins follow the rendered orientation instead of the unrotated
                        // page box.
                        switch (page.getRotation()) {
                            case 1: { // 90 degrees
                                double tmp = cropLeft;
                                cropLeft = cropBottom;
                                cropBottom = cropRight;
                                cropRight = cropTop;
                                cropTop = tmp;
                            }
                            break;
                            case 2: { // 180 degrees
                                double tmp = cropLeft;
                                cropLeft = cropRight;
                                cropRight = tmp;
                                tmp = cropTop;
                                cropTop = cropBottom;
                                cropBottom = tmp;
                            }
                            break;
                            case 3: { // 270 degrees
                                double tmp = cropLeft;
                                cropLeft = cropTop;
                                cropTop = cropRight;
                                cropRight = cropBottom;
                                cropBottom = tmp;
                            }
                            break;
                            default:
                        }
                        double left = cropLeft * bmp_w;
                        double right = (1.0 - cropRight) * bmp_w;
                        double top = cropTop * bmp_h;
                        double bottom = (1.0 - cropBottom) * bmp_h;

                        // Start edges round down and end edges round up, so the integer crop
                        // always covers the fractional crop box.
                        x1 = (int) left;
                        int x2 = (int) Math.ceil(right);
                        y1 = (int) top;
                        int y2 = (int) Math.ceil(bottom);

                        // The leftover sub-pixel margins go to the caller for each side. Example:
                        // left 12.4 gives x1 12 and an output left of 0.4; right 487.3 gives x2
                        // 488 and an output right of 0.7.
                        output.set((float) (left - x1), (float) (top - y1),
                                (float) (x2 - right), (float) (y2 - bottom));

                        bmp_w = x2 - x1;
                        bmp_h = y2 - y1;
                    }
                } else {
                    // Without a usable crop box the whole bitmap is returned, so no sub-pixel
                    // margins remain.
                    output.set(0, 0, 0, 0);
                }
            } catch (Exception e) {
                output.set(0, 0, 0, 0);
            } finally {
                if (docLocked) {
                    // The page box lookup ran under a read lock. scheduleUpdateLayoutIfNeeded runs
                    // only if that lock was taken.
                    scheduleUpdateLayoutIfNeeded();
                }
            }

            // rotate
            float rotation = 0f;
            // This second turn follows the view rotation and rotates the leftover margins the same
            // way the bitmap is rotated below, so they stay on the matching sides.
            switch (pageRotation) {
                case 1:
                    float tmp = output.left;
                    output.left = output.bottom;
                    output.bottom = output.right;
                    output.right = output.top;
                    output.top = tmp;
                    rotation = 90f;
                    break;
                case 2:
                    float temp_width = output.left;
                    output.left = output.right;
                    output.right = temp_width;
                    float temp_height = output.top;
                    output.top = output.bottom;
                    output.bottom = temp_height;
                    rotation = 180f;
                    break;
                case 3:
                    float temp = output.left;
                    output.left = output.top;
                    output.top = output.right;
                    output.right = output.bottom;
                    output.bottom = temp;
                    rotation = 270f;
                    break;
                default:
            }
            try {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(rotation);
                // The crop uses the x1, y1, bmp_w and bmp_h values found above. If no crop was
                // applied these are 0, 0 and the full bitmap size.
                return Bitmap.createBitmap(bmp, x1, y1, bmp_w, bmp_h, rotateMatrix, true);
            } catch (Exception e) {
                // fall back to the unrotated bitmap
            } catch (OutOfMemoryError oom) {
                if (debugLogging) {
                    logMessage(Log.INFO, "Rotate thumbnail for page " + page_num
                            + " ran out of memory", getLogFlags(true));
                } else {
                    Log.e("PDFNet", "Rotate thumbnail for page " + page_num + " ran out of memory");
                }
                // After an out-of-memory error the uncropped cached bitmap is returned, and an
                // update is scheduled to take another try later.
                handlerRender.scheduleUpdate();
            }

            return bmp;
        }
        return null;
    }

    public boolean isCurrentPage(int pageNumber) {
        // Pages are compared by canvas, so both pages of a spread count as current.
        return layoutHelper.originalCanvas == getNextPageNumber(pageNumber);
    }

    /**
     * Shows the {@code annot} annotation again. With floating tiles enabled the annotation is
     * removed from the hidden set and the view is redrawn.
     *
     * @param annot An annotation.
     */
    public void showAnnotation(Annot annot) {
        if (floatingTilesEnabled) {
            hiddenAnnotIds.remove(annot.handle);
            invalidate();
        } else {
            ShowAnnotation(docHandle, annot.handle);
        }
    }

    /**
     * @return whether the scroller has moved and a fling offset is still pending
     */
    public boolean hasScrollOffset() {
        // Both conditions must hold. Either scroller coordinate must be nonzero, and either canvas
        // bound must be set. The bounds are cleared to 0 when a fling ends.
        return (scroller.getCurrX() != 0 || scroller.getCurrY() != 0) &&
                (layoutHelper.minCanvas != 0 || layoutHelper.maxCanvas != 0);
    }
}
