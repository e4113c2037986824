package com.soldebex.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.VideoView;
import java.util.List;
import java.util.concurrent.locks.Lock;

import internal.NativeDocHolder;

/**
 * A ViewGroup that displays a PDF document and handles touch, scroll and zoom input for it.
 */
public class PDFViewCtrl extends ViewGroup {

    /**
     * Static constants
     */
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean debugEnabled = false;
    public static boolean debugLogging = false;
    public static boolean sDrawDebugEnabled = false;

    public boolean needsRefresh;
    public ActionListener actionListener;
    public ToolHandler toolManager;
    public boolean doubleTapPending;
    public boolean quickScaleEnabled;
    public float scaleFactor;
    // zoom focus point used by checkZoomBounds
    public float scaleStart;
    public float flingVelocityX;
    public MotionEvent lastMotionEvent;
    public boolean gestureHandled2;
    public float pinchDistance;
    public int lastVisiblePage;
    public int touchSlop;
    public boolean scaleInProgress;
    public PointF pivotPoint;
    public boolean isFlinging;
    public boolean quickScaleActive;
    public PageViewMode preferredViewMode;
    public final Lock docLock;
    public PointF currentMousePosition;
    public final Lock canvasLock;
    public int layoutState;
    public int pageWidth;
    public int pageHeight;
    public int docWidth;
    public int docHeight;
    public int dirtyTileCount;
    public int offsetX;
    public int edgeOffsetY;
    public int offsetY;
    public double lastZoom;
    public boolean isInitialized;
    public boolean viewUpdatePending;
    // scroll deltas applied on the next layout
    public int mFirstVisiblePage;
    public int mLastVisiblePage;
    public boolean isHorizontal;
    public boolean directionalLock;
    public int m_inset_mode;
    public boolean inContinuousMode;
    public boolean isAnnotEditing;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final CallbackHandler callbackHandler;
    public final RenderHandler handlerRender;
    public final LayoutHandler handlerLayout;
    public final GestureHandler handlerScroll;
    public final TileHandler asyncTileHandler;
    public final ThumbnailHandler handlerThumb;
    public boolean controlReadyNotified;
    public boolean isTakingSnapshot;
    public boolean isDocLoading;
    public boolean renderPaused;
    public boolean isAutoCenter;
    public boolean canPan;
    public boolean canFling;
    public boolean canScale;
    public boolean canScroll;
    public boolean isLayoutRequested;
    public TextSearchListener documentListener;
    public int isFinishedPending;
    public int currentPageSnapshot;
    public RenderingListener dialogHost;
    public ControlHost mDocumentCallback;
    public boolean isDocSetInitialized;
    public MessageListener errorListener;
    public double mMinZoom;
    public double mMaxZoom;
    public int zoomMode;
    public double facingZoomBase;
    public double currentScale;
    public double coverZoomBase;
    public double maxZoom;
    public PageViewMode pendingViewMode;
    public PageViewMode fallbackViewMode;
    public PagePresentationMode presentationMode;
    public List<Integer> pageNumbers;
    public int backgroundColorArgb;
    public int defaultPageColor;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public boolean isLongPressActive;
    public boolean isInverted;
    public Paint shadowPaint;
    public Paint gridPaint;
    public Paint debugPaint;
    public Paint highlightPaint;
    public PDFDoc document;
    public NativeDocHolder docHolder;
    public OverScroller scroller;
    public boolean flingEnabled;
    public boolean edgeEffectEnabled;
    public boolean inZoom;
    public int scrollMode;
    public SelectionState selectionState;
    public long docHandle;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        canvasLock.lock();
        currentMousePosition.x = event.getX();
        currentMousePosition.y = event.getY();
        canvasLock.unlock();

        if (toolManager != null && toolManager.onGenericMotionEvent(event)) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    /*
     * Views
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (toolManager != null) {
            return toolManager.onKeyUp(keyCode, event);
        }

        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pending scroll deltas and direction flag are copied and zeroed first, so the deltas
        // are applied at most once even when this layout returns early.
        int first = mFirstVisiblePage;
        int last = mLastVisiblePage;
        boolean horizontal = isHorizontal;
        mFirstVisiblePage = 0;
        mLastVisiblePage = 0;
        isHorizontal = false;

        int height = b - t;
        int width = r - l;

        // A same-size layout with a ready document only re-posts the layout message and skips the
        // native resize and zoom recomputation.
        if (pageWidth == width && pageHeight == height && document != null && !isDocLoading && !isLayoutRequested) {
            if (isDocSetInitialized) {
                // Removing the queued message before sending keeps at most one layout message
                // pending however often layout runs.
                handlerLayout.removeMessages(0);
                handlerLayout.sendEmptyMessage(0);
            }
            return;
        }

        pageHeight = height;
        pageWidth = width;

        if (document != null && width > 0 && height > 0) {
            isLayoutRequested = false;
            try {
                // A failure in the native resize is swallowed, so the layout still continues with
                // the new size.
                OnSize(docHandle, width, height, width, false);
            } catch (Exception e) {
            }

            // The first layout after a document load applies the stored presentation and view
            // modes, resets the scroll to the origin and records the current page once; clearing
            // isDocLoading first keeps this from running again.
            if (isDocLoading) {
                isDocLoading = false;

                setPagePresentationMode(presentationMode);
                setPageViewMode(pendingViewMode);

                scrollTo(0, 0);
                // The fit-width and fit-height bases are computed after the view mode is applied,
                // so they reflect the new mode.
                facingZoomBase = computeFitWidth();
                currentScale = clampMinZoom(facingZoomBase);
                coverZoomBase = computeFitHeight();
                maxZoom = clampMinZoom(coverZoomBase);
                currentPageSnapshot = getCurrentPage();
                isFinishedPending = currentPageSnapshot;

                if (toolManager != null) {
                    toolManager.onSetDoc();
                }
            }

            invalidateLayout();

            // The saved deltas are sent to the native view only when at least one is non-zero.
            if (first != 0 || last != 0) {
                OnScroll(docHandle, first, last, false);
            }

            // Re-scrolling to the current native position makes the view's scroll offsets match
            // the native view after the resize.
            scrollTo(getHScrollPos2(), getVScrollPos2());
            requestRender();
        } else if (document == null) {
            docWidth = 0;
            docHeight = 0;
            dirtyTileCount = 0;
            edgeOffsetY = 0;
        }

        // In zoom mode 2 a size change re-derives the zoom limits as base times multiplier. For
        // example, with a base of 0.5 and mMaxZoom 20 the upper limit is 10, and a current zoom of
        // 12 is pulled back to 10 around the view centre.
        if (changed && document != null && zoomMode == 2) {
            double zoom = getZoom();
            facingZoomBase = computeFitWidth();
            currentScale = clampMinZoom(facingZoomBase);
            coverZoomBase = computeFitHeight();
            maxZoom = clampMinZoom(coverZoomBase);
            double minZoom;
            double maxZoom;

            if (inContinuousMode) {
                minZoom = coverZoomBase * mMinZoom;
                // The local maxZoom hides the field of the same name, so this.maxZoom is needed to
                // read the field.
                maxZoom = this.maxZoom * mMaxZoom;
            } else {
                minZoom = facingZoomBase * mMinZoom;
                maxZoom = currentScale * mMaxZoom;
            }

            if (zoom < minZoom) {
                if (inContinuousMode) {
                    // In continuous mode only a fit mode preference is animated to; after the
                    // animation the stored mode is set to ZOOM.
                    if (preferredViewMode == PageViewMode.FIT_PAGE
                            || preferredViewMode == PageViewMode.FIT_WIDTH
                            || preferredViewMode == PageViewMode.FIT_HEIGHT) {
                        changeViewModeAnimated(preferredViewMode, pageWidth / 2, pageHeight / 2, horizontal);
                        setPageViewMode(PageViewMode.ZOOM);
                    }
                } else {
                    PageViewMode mode = fallbackViewMode;
                    if (mode == PageViewMode.FIT_PAGE
                            || mode == PageViewMode.FIT_WIDTH
                            || mode == PageViewMode.FIT_HEIGHT) {
                    } else {
                        // A fallback that is not a fit mode is replaced by the mode from
                        // getPageRefViewMode.
                        mode = getPageRefViewMode();
                    }
                    changeViewModeAnimated(mode, pageWidth / 2, pageHeight / 2, horizontal);
                }
            }

            if (zoom > maxZoom) {
                zoomAt(pageWidth / 2, pageHeight / 2, maxZoom, horizontal, horizontal);
            }
            requestRender();
        }

        if (pageHeight > 0 && pageWidth > 0 && document != null) {
            handlerLayout.removeMessages(0);
            handlerLayout.sendEmptyMessage(0);
            // The tool manager receives onControlReady once, on the first layout with a non-empty
            // size and a document.
            if (toolManager != null && !controlReadyNotified) {
                controlReadyNotified = true;
                toolManager.onControlReady();
            }
            selectionState.update();
        }

        if (toolManager != null) {
            toolManager.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Takes the full size of both specs and measures every child that is not gone.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's own specs, so each may take up the full size of
        // this view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Measure the child.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Forwards scroll position changes to the tool manager.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (toolManager != null) {
            toolManager.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Processes touch events such as scrolling, zooming, double taps and flings and forwards them to the tool manager.
     *
     * @param event (MotionEvent)  the motion event input
     * @return (boolean) returns whether the touch event was handled by the PDFViewCtrl
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        boolean result = false;
        // Without a document, and with interaction turned off, every touch is reported as consumed
        // and nothing reaches the gesture detectors or the tool manager.
        if (document == null) {
            return true;
        }
        if (flingEnabled == false) {
            // just pass through
            return true;
        }

        // flush a pending tile message before handling the touch
        if (asyncTileHandler.hasMessages(0)) {
            asyncTileHandler.removeMessages(0);
            asyncTileHandler.dispatchMessage(asyncTileHandler.obtainMessage(0));
        }
        // flush a pending thumbnail message before handling the touch
        if (handlerThumb.hasMessages(0)) {
            handlerThumb.removeMessages(0);
            handlerThumb.dispatchMessage(handlerThumb.obtainMessage(0));
        }

        // stylus events go to the tool manager when stylus scaling is off
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !isInverted) {
            if (event.getAction() == 211) {// stylus down = 211
                if (toolManager != null) {
                    toolManager.onDown(event);
                }
            } else if (event.getAction() == 213) {// stylus move = 213
                if (toolManager != null) {
                    toolManager.onMove(event, event, -1, -1);
                }
            } else if (event.getAction() == 212) {// stylus up = 212

                if (toolManager != null) {
                    toolManager.onUp(event, GestureType.OTHER);
                }
            }
        }

        result = gestureDetector.onTouchEvent(event);

        // forward moves that the gesture detector did not consume
        if (!result && (event.getAction() == MotionEvent.ACTION_MOVE)) {
            if (toolManager != null) {
                toolManager.onMove(event, event, -1, -1);
            }
        }

        // an additional pointer went down
        if (event.getPointerCount() > 1 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (toolManager != null) {
                toolManager.onPointerDown(event);
            }
        }
        // gestureHandled2 is reset here and read again below after the scale detector has run.
        gestureHandled2 = false;

        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        // quick scale is disabled while the tool is creating an annotation
        boolean canOnScale = true;
        if (toolManager != null) {
            canOnScale = (!toolManager.isCreatingAnnotation());
        }
        // Quick scale is turned on only while it is enabled and the tool manager is not creating
        // an annotation.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled && canOnScale);

        // track whether the touch is above or below the pivot point
        if (event.getAction() == MotionEvent.ACTION_MOVE && this.pivotPoint != null) {
            if (event.getY() < this.pivotPoint.y) {
                this.isFlinging = true;
                if (debugEnabled) {
                    Log.d(TAG, "scale: ABOVE");
                }
            } else {
                this.isFlinging = false;
                if (debugEnabled) {
                    Log.d(TAG, "scale: BELOW");
                }
            }
        }

        // setStylusScaleEnabled exists only from API level 23, so it is skipped on older devices.
        if (SDK_INT >= android.os.Build.VERSION_CODES.M) // = 23, stylus scaling is available
        {
            scaleDetector.setStylusScaleEnabled(isInverted);
        }
        boolean scaleResult = scaleDetector.onTouchEvent(event);

        // schedule a long press check on down; cancel it on up or once a gesture was handled
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each down replaces the pending long press check, which fires 500 ms after the down
            // time unless an up or a handled gesture removes it first.
            handlerScroll.removeMessages(1);
            this.lastMotionEvent = MotionEvent.obtain(event);

            handlerScroll.sendEmptyMessageAtTime(1, event.getDownTime() + 500L);
        } else if (event.getAction() == MotionEvent.ACTION_UP || (result == true) || (gestureHandled2 == true)) {
            handlerScroll.removeMessages(1);
        }
        // The scale result is merged only after the long press test, so a scale gesture alone does
        // not cancel the long press check.
        result |= scaleResult;


        // On up, pan takes precedence over pinch, and pinch requires both canScale and canScroll;
        // otherwise a pending double tap comes before a fling, and the default is OTHER. The flags
        // of the chosen gesture are cleared so the next touch starts fresh.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            m_inset_mode = 4;
            if (canPan == true) {
                handleTouchUp(event, GestureType.SCROLLING);
                canPan = false;
                canScale = false;
            } else if (canScale == true && canScroll == true) {
                handleTouchUp(event, GestureType.PINCH);
                canScale = false;
            } else {
                GestureType gt = GestureType.OTHER;
                if (doubleTapPending == true) {
                    gt = GestureType.DOUBLE_TAP;
                    doubleTapPending = false;
                } else if (this.canFling) {
                    gt = GestureType.FLING;
                }
                handleTouchUp(event, gt);
            }
        }
        return result;
    }

    /**
     * Tries to lock the document.
     *
     * @param password the value passed to the native lock call
     *
     * @return (boolean) false if there is no native view or the lock was not acquired
     */

    public boolean tryLock(int password) {
        // A zero handle means there is no native view, so false is returned without calling native
        // code.
        if (docHandle == 0) {
            return false;
        }
        return DocTryLock(docHandle, password);
    }

    public void updateRect(Rect rcDirty) {

        Update(docHandle, rcDirty.handle);
    }


    /**
     * Zooms to the clamped zoom level around the given point and lays the view out again.
     *
     * @return the result of the native zoom call
     */


    public final boolean checkZoomBounds(float velocityX, float velocityY, double newZoom) {
        // The zoom focus is set before the native zoom call, which reads scaleStart and
        // flingVelocityX as the focus point.
        setZoomFocus(velocityX, velocityY);
        pageNumbers.clear();
        // The zoom is clamped before it reaches the native view.
        newZoom = clampZoom(newZoom);
        boolean atBound = SetZoom(docHandle, (int) scaleStart, (int) flingVelocityX, newZoom, false);
        // The layout and scroll position are refreshed after the native zoom so the view follows
        // the new document size.
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return atBound;
    }
    /**
     * Tries to acquire a read lock on the document.
     *
     * @param pageNum (int) the value passed to the native read lock call
     *
     * @return (boolean) false if there is no native view or the lock was not acquired
     */
    public boolean isPageLoaded(int pageNum) {
        if (docHandle == 0) {
            return false;
        }

        return DocTryLockRead(docHandle, pageNum);
    }

    /**
     * Requests an update from the native view.
     *
     * @param bpriorty (boolean) the flag passed to the native update call
     */

    public void setUpdate(boolean bpriorty) {
        Update(docHandle,bpriorty);
    }

    /**
     * Releases the lock on the PDF document and renders if a refresh is pending.
     *
     * @return (boolean) true if the lock has been released; false otherwise
     */

    public boolean releaseDocLock() {
        if (docHandle == 0) {
            return false;
        }

        try {
            DocUnlock(docHandle);

            // A refresh requested while the document was locked is carried out here; the flag is
            // cleared first so it runs only once.
            if (needsRefresh) {
                needsRefresh = false;
                requestRender();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public final boolean hasPageInDirection(int pageNum, boolean forward) {
        // In a continuous presentation mode this always returns false; otherwise page numbers run
        // from 1 to getPageCount().
        if (isContinuousMode(presentationMode)) {
            return false;
        }

        if (forward) {
            return pageNum < getPageCount();
        } else {
            return pageNum > 1;
        }
    }

    /*
     * Public methods
     */

    /**
     * Releases a read lock on the document.
     *
     * @return (boolean) true if the read lock has been released; false otherwise
     */
    public boolean isLayoutReady() {
        if (docHandle == 0) {
            return false;
        }
        try {
            DocUnlockRead(docHandle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Determines whether the annotations of the given page have been prepared
     *
     * @param pageNum the number of the page to check
     *
     * @return true if annotations of the page have been prepared
     */

    public boolean areAnnotsPrepared(int pageNum) {
        try {
            return WereAnnotsForMousePrepared(docHandle, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scrolls by the given pixel offsets.
     * @param dx int the horizontal offset
     * @param dy int the vertical offset
     */
    @Override
    public void scrollBy(int dx, int dy) {
        try {
            // A failure in the native scroll is swallowed; the view still resyncs to the native
            // position below.
            OnScroll(docHandle, dx, dy, false);
        } catch (Exception ex) {
        }

        // In continuous mode the current canvas offset goes into offsetY for vertical modes and
        // into offsetX otherwise.
        if (inContinuousMode) {
            if (isVerticalMode(presentationMode)) {
                offsetY = getPageOffsetX(getCurCanvasId());
            } else {
                offsetX = getPageOffsetX(getCurCanvasId());
            }
        }

        // These locals hide the fields, so PDFViewCtrl.this is used to add the page offsets in
        // dual page mode.
        int offsetX = 0, offsetY = 0;
        if (isDualPageMode()) {
            offsetX = getHScrollPos2() + PDFViewCtrl.this.offsetX;
            offsetY = getVScrollPos2() + PDFViewCtrl.this.offsetY;
        } else {
            offsetX = getHScrollPos2();
            offsetY = getVScrollPos2();
        }

        super.scrollTo(offsetX, offsetY);
        // Rendering waits until the scroller is finished and no pan is active, so a fling or drag
        // does not render on every step.
        if (scroller.isFinished() && !canPan)
        {
            if (isLayoutPending() == false) {
                requestRender();
            }
        }
    }

    /**
     * Scrolls to the given pixel position.
     *
     * @param x int the x pixel coord we want to scroll to
     * @param y int the y pixel coord we want to scroll to
     */
    @Override
    public void scrollTo(int x, int y) {
        try {
            // The native view takes relative deltas, so the target is turned into a delta from the
            // current native position. For example, going to x 300 from x 100 sends 200.
            OnScroll(docHandle, x - getHScrollPos2(), y - getVScrollPos2(), false);
        } catch (Exception ex) {
        }

        if (inContinuousMode) {
            if (isVerticalMode(presentationMode)) {
                offsetY = getPageOffsetX(getCurCanvasId());
            } else {
                offsetX = getPageOffsetX(getCurCanvasId());
            }
        }

        int offsetX = 0, offsetY = 0;
        if (isDualPageMode()) {
            offsetX = getHScrollPos2() + PDFViewCtrl.this.offsetX;
            offsetY = getVScrollPos2() + PDFViewCtrl.this.offsetY;
        } else {
            offsetX = getHScrollPos2();
            offsetY = getVScrollPos2();
        }

        super.scrollTo(offsetX, offsetY);
        // Unlike scrollBy, this renders whenever no layout is pending, even during a fling.
        if (isLayoutPending() == false) {
            requestRender();
        }
    }

    /**
     * Sets the listener for completed actions
     *
     * @param listener ActionListener the listener to notify
     */
    public void setActionCompletedListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Does nothing.
     *
     * @param milliseconds int the number of milliseconds.
     */
    public void setBuiltInPageSlidingAnimationDuration(int milliseconds) {
    }

    /**
     * Sets whether built in page sliding is enabled
     *
     * @param whetherOnOff (boolean) whether page sliding is enabled
     */
    public void setBuiltInPageSlidingEnabled(boolean whetherOnOff) {
        // Enabling or disabling sliding also sets the sliding state to the same value.
        inZoom = whetherOnOff;
        edgeEffectEnabled = whetherOnOff;
    }

    /**
     * Sets the page sliding state; has effect only while built in page sliding is enabled.
     *
     * @param disable (boolean) the new state
     */
    public void setBuiltInPageSlidingState(boolean disable) {
        // The state changes only while sliding is enabled.
        if (inZoom) {
            edgeEffectEnabled = disable;
        }
    }

    /**
     * Does nothing.
     */
    public void setBuiltInPageSlidingThreshSpeed(int threshSpeed) {
    }

    /**
     * Does nothing.
     *
     * @param milliseconds int the number of milliseconds.
     */


    public void setBuiltInZoomAnimationDuration(int milliseconds) {
    }




    /**
     * Call this to enable or disable the caching of rendered pages.
     *
     * @param caching (boolean) the new caching variable
     */
    public void setCaching(boolean caching) {
        SetCaching(docHandle, caching);
    }

    /**
     * Sets the colour post processing mode. Mode 3 inverts the page background colour, mode 0 restores the default one.
     * @param mode (int) the colour post processing mode
     */
    public void setColorPostProcessMode(int mode) {
        // The native call and the redraw are skipped when the mode does not change.
        if (mode != getColorPostProcessMode()) {
            SetColorPostProcessMode(docHandle, mode);

            if (mode == 3) {
                // invert the background as well
                backgroundColorArgb = Color.argb(Color.alpha(defaultPageColor), 255 - Color.red(defaultPageColor), 255 - Color.green(defaultPageColor),
                        255 - Color.blue(defaultPageColor));
                backgroundPaint.setColor(backgroundColorArgb);
            } else if (mode == 0) {
                backgroundColorArgb = defaultPageColor;
                backgroundPaint.setColor(backgroundColorArgb);
            }

            updateView();
        }
    }

    /**
     * Turns debug output on or off.
     *
     * @param onOrOff (boolean)
     */

    public void setDebug(boolean onOrOff) {
        PDFViewCtrl.debugEnabled = onOrOff;
        debugLogging = onOrOff;
        sDrawDebugEnabled = onOrOff || onOrOff;
    }

    public void setDefaultPageColor(int color) {

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        // Rebuilding the colour from its channels gives the same ARGB value as the input.
        int newColor = Color.argb(a, r, g, b); // 0 to 255 for ARGB

        // Nothing happens when the colour equals the current background, which may be an inverted
        // colour.
        if (backgroundColorArgb != newColor) {

            // Only red, green and blue reach the native view; alpha is kept on the Java side only.
            SetDefaultPageColor(docHandle, (byte) r, (byte) g, (byte) b);
            backgroundColorArgb = newColor;
            defaultPageColor = newColor;
            backgroundPaint.setColor(backgroundColorArgb);

            updateView();
        }
    }

    /**
     * Enables or disables the Directional Lock mechanism for PDFViewCtrl scrolling.
     *
     * @param lockCtrl (boolean)
     */
    public void setDirectionalLockEnabled(boolean lockCtrl) {

        this.directionalLock = lockCtrl;
    }

    /**
     * Sets the listener for error reports.
     *
     * @param listener (MessageListener) the listener to notify
     */

    public void setErrorReportListener(MessageListener listener) {
        errorListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setHScrollPos(int xPos) {
        setScrollX(xPos);
    }

    /**
     * Specifies the horizontal alignment
     */
    public void setHorizontalAlign(int align) {
        SetHorizontalAlign(docHandle, align);
    }

    /**
     * Enables or disables image smoothing and updates the view
     *
     * @param imageSmoothing (boolean)  When true image smoothing is enabled
     */

    public void setImageSmoothing(boolean imageSmoothing) {
        SetImageSmoothing(docHandle, imageSmoothing);
        updateView();
    }


    /**
     * Enables or disables touch interaction with the document
     *
     * @param whetherOnOff (boolean) whether interaction is enabled
     */
    public void setInteractionEnabled(boolean whetherOnOff) {
        flingEnabled = whetherOnOff;
    }

    /**
     * Enables or disables long press handling
     */
    public void setLongPressEnabled(boolean enabled) {
        this.isLongPressActive = enabled;
    }


    /**
     * Sets the reference zoom value used for the zoom limits and clamps the current limits again
     *
     * @param referenceZoomValue (double) the reference zoom value
     */
    public void setMinimumRefZoomForMaximumZoomLimit(double referenceZoomValue) {
        this.lastZoom = referenceZoomValue;
        this.currentScale = this.facingZoomBase;
        this.currentScale = this.clampMinZoom(this.currentScale);
        this.maxZoom = this.clampMinZoom(this.maxZoom);
    }

    /**
     * Sets the page border visibility. Makes the page border visible or not visible
     *
     * @param visibility (boolean) the state of the visibility
     */
    public void setPageBorderVisibility(boolean visibility) {
        SetPageBorderVisibility(docHandle, visibility);
    }

    public void setPageBox(int box) {
        SetPageBox(docHandle, box);
    }

    public void setPageTransparencyGrid(boolean onOff) {
        SetPageTransparencyGrid(docHandle, onOff);
    }

    /**
     * Sets the view mode of the PDFViewCtrl to the specified PageViewMode
     *
     * @param mode (PageViewMode) the new view mode of our PDFViewCtrl
     */
    public void setPageViewMode(PageViewMode mode) {
        try {
            applyPageViewMode(mode, false);
        } catch (Exception ex) {
        }
    }

    public void setPreferredViewMode(PageViewMode mode) {
        preferredViewMode = mode;
    }

    /**
     * Enables or disables progressive rendering.
     *
     * @param val (bool)
     */
    public void setProgressiveRendering(boolean val) {
        this.isAutoCenter = val;
    }

    /**
     * Determines whether quick scale zooming is enabled.
     * @param quickSale (boolean) whether quick scale is enabled
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setQuickScaleEnabled(boolean quickSale) {
        this.quickScaleEnabled = quickSale;
    }

    /**
     * Sets the size of the rendered content cache in megabytes
     */
    public void setRenderedContentCacheSize(long size) {
        // The size is given in megabytes and passed on in bytes. For example, 50 becomes 52428800.
        SetMemInfo(docHandle, 0, size * 1024 * 1024);
    }

    /**
     * Sets the rendering listener
     *
     * @param listener (RenderingListener) the listener to notify
     *
     */
    public void setRenderingListener(RenderingListener listener) {
        dialogHost = listener;
    }

    /**
     * Enables or disables scaling with the stylus
     *
     * @param enabled (boolean)
     */

    @TargetApi(Build.VERSION_CODES.M)

    public void setStylusScaleEnabled(boolean enabled) {
        isInverted = enabled;
    }


    /**
     * Sets the text search listener.
     *
     * @param searchListener (TextSearchListener) the listener to notify
     */

    @Deprecated
    public void setTextSearchListener(TextSearchListener searchListener) {

        this.documentListener = searchListener;
    }



    /**
     * Sets the tool manager that receives the input events of this PDFViewCtrl.
     *
     * @param toolManager (ToolHandler) the tool manager
     *
     */
    public void setToolManager(ToolHandler toolManager) {
        this.toolManager = toolManager;
    }

    public void setUniversalDocumentProgressIndicatorListener(ControlHost listener) {
        this.mDocumentCallback = listener;
    }

    /**
     * Set a flag to enable or disable URL extraction when the PDF document is
     rendered in the PDFViewCtrl object.

     @param extract : (boolean) the new extraction state
     */
    public void setUrlExtraction(boolean extract) {
        SetUrlExtraction(docHandle, extract);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setVScrollPos(int yPos) {
        setScrollY(yPos);
    }

    /**
     * Specifies the vertical alignment
     * @param align the alignment value
     */
    public void setVerticalAlign(int align) {
        SetVerticalAlign(docHandle, align);
    }

    /**
     * Sets whether pinch zooming is enables or not. Enables pinch zooming
     *
     * @param whetherOnOff (boolean) the state of the pinch zoom
     */
    public void setZoomEnabled(boolean whetherOnOff) {
        this.isInitialized = whetherOnOff;
    }

    /**
     * Sets whether zooming in is enabled while adding an annotation
     @param whetherOnOff (boolean) true to enable it
     */

    public void setZoomingInAddingAnnotationEnabled(boolean whetherOnOff) {
        this.isAnnotEditing = whetherOnOff;

    }

    /**
     * Draws the view into the given bitmap with the child views, except video views, and the background hidden.
     *
     * @return true if the view was drawn; false on error
     */
    public final boolean applyBitmap(Bitmap drawingCache) {
        boolean bSuccess = false;

        int childCount = getChildCount();
        int i = 0;

        int savedVisibilityValues[] = null;

        // The visibility of every child is saved, but only children that are not video views are
        // hidden and restored.
        if (childCount > 0) {
            savedVisibilityValues = new int[childCount];
            for (i = 0; i < childCount; i++) {
                View cV = (View) this.getChildAt(i);
                savedVisibilityValues[i] = cV.getVisibility();
                if (!(cV instanceof android.widget.VideoView)) {
                    cV.setVisibility(View.INVISIBLE);
                }
            }
        }

        Drawable d = getBackground();
        try {
            if (d != null) {
                // The background is taken off so the snapshot holds only the page content; the
                // finally block puts it back.
                setBackground(null);
            }

            Canvas canvas = new Canvas();
            canvas.setBitmap(drawingCache);

            // isTakingSnapshot is true only while draw runs; the finally block clears it on errors
            // too.
            this.isTakingSnapshot = true;
            draw(canvas);
            this.isTakingSnapshot = false;

            bSuccess = true;
        } catch (Exception exception) {
            bSuccess = false;
        } catch (OutOfMemoryError outOfMemory) {
            bSuccess = false;
            if (debugLogging) {
                PDFViewCtrl.logMessage(Log.INFO, "Taking snapshot ran out of memory", PDFViewCtrl.getCallerLineNumber(true));
            } else {
                Log.e("PDFNet", "Taking snapshot ran out of memory");
            }

            // schedule a redraw to recover
            handlerRender.scheduleUpdate();
        } finally {
            this.isTakingSnapshot = false;

            if (d != null) {
                setBackground(d);
            }

            //restore the previous visibility values for all Views
            if (childCount > 0) {
                for (i = 0; i < childCount; i++) {
                    View cV = (View) this.getChildAt(i);
                    if (!(cV instanceof android.widget.VideoView)) {
                        cV.setVisibility(savedVisibilityValues[i]);
                    }
                }
            }

        }
        return bSuccess;

    }

    public final boolean isFacingLayout() {
        // Only the raw values 2 and 3 of lastVisiblePage count as a facing layout.
        return (lastVisiblePage == 3 ||
                lastVisiblePage == 2);
    }


    public enum PagePresentationMode
    {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        /**
         * The lookup is filled in once from the enum constants, so fromValue returns null for a
         * number without a constant.
         */
        public static SparseArray<PagePresentationMode> modesByValue = new SparseArray<>(9);

        static {
            for (PagePresentationMode type : PagePresentationMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        public final int value;

        PagePresentationMode(int value) {
            this.value = value;
        }

        static public PagePresentationMode fromValue(int number) {
            return modesByValue.get(number);
        }

    }

    public enum GestureType
    {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        /**
         * The value is not stored, so GestureType has no numeric value after construction.
         */
        GestureType(int value) {
        }
    }

    public static interface RenderingListener {
    }

    public static interface ActionListener {
        void onActionCompleted(Action arg);
    }

    public static interface ControlHost {
    }

    public static interface MessageListener {
        void onError(String arg);
    }

    public static interface TextSearchListener {

        void onSearchResult(SearchResult arg);

        void onFindStarted();

        void onSearchProgress(int arg);
    }

    public static interface PageChangeListener {
        void onPageEvent(int arg, int arg1, PageEventType arg2);
    }

    public static enum PageViewMode
    {

        FIT_PAGE(0),

        FIT_WIDTH(1),

        FIT_HEIGHT(2),

        ZOOM(3),

        NOT_DEFINED(-1);

        public final int value;

        PageViewMode(int value) {
            this.value = value;
        }

        /**
         * NOT_DEFINED is stored under -1, so fromValue(-1) returns it and fromValue returns null
         * for numbers without a mode.
         */
        public static SparseArray<PageViewMode> modesByValue = new SparseArray<PageViewMode>(5);

        static {
            for (PageViewMode type : PageViewMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        static public PageViewMode fromValue(int number) {
            return modesByValue.get(number);
        }
    }

}
