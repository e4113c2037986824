package com.soldebex.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.filters.FilterDriver;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import support.NativeDocHolder;

/**
 * Scrolling, zooming and page-swipe view over a PDFDoc. Gesture state is kept in public fields
 * that the gesture callbacks below read and reset, so a field changed in one callback is seen by
 * every later callback of the same touch sequence.
 */
public class PDFViewCtrl extends ViewGroup {
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean debugEnabled = false;
    public static boolean sDrawDebugEnabled = false;
    public static int sMaxCacheSize = 2;
    public boolean isScrollingStart;
    public ArrayList<TextSearchListener> textSearchListeners;
    public boolean quickScaleEnabled;
    public ArrayList<ScrollOffsetListener> scrollListeners;
    public ToolHandler toolManager;
    public float zoomLimit;
    // true while a double-tap-and-drag (quick scale) gesture is in progress
    public boolean isDragging;
    public int lastPageOffset;
    public boolean layoutPending;
    public boolean isScaleInProgress;
    public boolean isDragging2;
    // zoom level at the start of the current scale gesture
    public float fitPageScale;
    public float mPivotX;
    public float mPivotY;
    public float mPrevPivotX;
    public FilterDriver documentFilter;
    public float mPrevPivotY;
    public ExternalAnnotManager externalAnnotManager;
    public boolean hasScaled;
    // page point that stays under the finger while scrolling
    public int anchorPage;
    public float anchorPageX;
    // two-finger pan state while creating annotations: 4 undecided, 3 horizontal, 2 vertical, 1 scaling
    public int twoFingerScrollAxis;
    public int scrollOffsetY;
    public float anchorPageY;
    public float mAccumDy;
    public boolean anchorStale;
    public float mAccumDx;
    public PointF pivotPoint;
    public float mAccumScale;
    public float mTargetScale;
    public boolean atMinZoom;
    public boolean hitMinAbove;
    public boolean hitMaxZoom;
    public PageViewMode currentViewMode;
    public final Lock renderLock;
    public final Lock lock;
    public PointF currentMousePosition;
    public final Lock canvasLock;
    public int canvasCount;
    public int displayCutoutBottom;
    public int cachedPageEnd;
    public int bottomPage;
    public int curPage;
    public SparseArray<android.graphics.Rect> pageRects;
    public Set<Long> pendingRequestIds;
    public int viewWidth;
    public int viewHeight;
    public int pageWidth;
    public int pageHeight;
    public int canvasWidth;
    public int pageExtentWidth;
    public int offsetX;
    public int offsetStartX;
    public int canvasHeight;
    public int pageExtentHeight;
    public int offsetY;
    public int offsetStartY;
    public RectF mVisibleRect;
    public RectF canvasRect;
    public SparseArray<RectF> mPageRectsF;
    public SparseArray<RectF> mPageBoundsF;
    public double lastZoom;
    public final Lock docLock;
    public boolean isInitialized;
    public boolean hasRendered;
    public int mFirstVisiblePage;
    public int mLastVisiblePage;
    public boolean pageSwapPending;
    public boolean directionalLock;
    // directional lock state: 4 undecided, 1 vertical only, 2 horizontal only, 3 both
    public int mAxisLockState;
    public boolean isMultiCanvas;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;
    public boolean isPageRotated;
    public boolean floatingTilesEnabled;
    public boolean isAnnotEditing;
    public int docVersion;
    public android.graphics.Rect viewRect;
    public android.graphics.Rect contentRect;
    public android.graphics.Rect clientRect;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect annotRect;
    public android.graphics.Rect canvasOriginRect;
    public android.graphics.Rect gapRect;
    public RectF drawRect;
    public RectF anchorRect;
    public RectF mScrollRectF;
    public float mPrevPointer0X;
    public float mPrevPointer1X;
    public float mPrevPointer0Y;
    public float mPrevPointer1Y;
    public ModeChangeListener mLayoutListener;
    public boolean isLayoutDirty;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final RenderHandler renderHandler;
    public final RenderHandler2 renderHandler2;
    public final RedrawHandler handlerRender;
    public final ListenerNotifyHandler handlerLayout;
    public final PageChangeHandler handlerText;
    public final DialogDismissHandler layoutHandler;
    public final GestureHandler handlerScroll;
    public final GestureEndHandler gestureEndHandler;
    public final SingleTapHandler asyncTileHandler;
    public final CustomEventHandler handlerThumb;
    public final SearchHandler cancelHandler;
    public final DocEventHandler decodeHandler;
    public final ControlMessageHandler animHandler;
    public final PageRenderHandler handlerField;
    public final ActionHandler handlerForm;
    public final ProgressHandler findTextHandler;
    public boolean controlReadyNotified;
    public boolean isAttached;
    public boolean twoFingerPanBlocked;
    public boolean isDocReady;
    public boolean isVerticalLayout;
    public boolean isDocLoading;
    public SparseArray<double[]> mPageCoords;
    public boolean isAutoCenter;
    public int mLongScrollDuration;
    public int mShortScrollDuration;
    public boolean canPan;
    public boolean canFling;
    public boolean canScale;
    public boolean canScroll;
    public boolean isLayoutRequested;
    public boolean isKeyboardActive;
    public boolean isAnimating2;
    public boolean isEnabled;
    public int activeCanvas;
    public TextSearchListener documentListener;
    public int animDuration;
    public boolean findTextCancelled;
    public boolean findTextError;
    public CopyOnWriteArrayList<PageChangeListener> mRenderListeners;
    public int lastPageSnapshot;
    public int currentPageSnapshot;
    public PageChangeState mScrollState;
    public CopyOnWriteArrayList<ConversionListener> annotListeners;
    public RenderingListener dialogHost;
    public ControlHost mDocumentCallback;
    public boolean isDocSetInitialized;
    public MessageListener errorListener;
    public double mMinZoom;
    public double mMaxZoom;
    public int zoomMode;
    public double currentScale;
    public double coverZoomBase;
    public double facingZoomBase;
    public double refZoom;
    public PageViewMode pendingViewMode;
    public PageViewMode fallbackViewMode;
    public PagePresentationMode presentationMode;
    // pair of back and front buffers
    public PageCache.CachedPage[] mPageTiles;
    public List<Integer> pageNumbers;
    public int backgroundColorArgb;
    public int defaultPageColor;
    public Paint backgroundPaint;
    public Paint multiplyPaint;
    public boolean isLongPressActive;
    public boolean isInverted;
    public int backgroundColor;
    public Paint backgroundFillPaint;
    public Paint debugOrangePaint;
    public Paint debugStrokePaint;
    public Paint debugTealPaint;
    public Paint debugPeachPaint;
    public Paint debugRedPaint;
    public Paint debugBluePaint;
    public Paint debugTextPaint;
    public Paint debugGreenPaint;
    public Paint debugMintPaint;
    public Paint debugLimePaint;
    public Paint debugPaleGreenPaint;
    public PDFDoc document;
    public PageCache pageRenderer;
    public NativeDocHolder mTileManager;
    public OverScroller scroller;
    public OverScroller horizontalScroller;
    public OverScroller verticalScroller;
    public Matrix bitmapMatrix;
    public Matrix drawMatrix;
    public android.graphics.Rect mTileRect;
    public android.graphics.Rect dstBitmapRect;
    public RectF mPageRectScratch;
    public RectF dstRect;
    public boolean flingEnabled;
    public boolean gestureHandled;
    public boolean pageSwipeEnabled;
    public boolean inZoom;
    public GestureState layoutHelper;
    public FlingAnimator flingAnimator;
    public int currentPageIndex;
    public int activeOffset;
    public boolean isRtlLayout;
    public EdgeEffects edgeEffects;
    public long mViewHandle;
    public long mCallbackHandle;
    public long mJsCallbackHandle;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        renderLock = new ReentrantLock();
        lock = new ReentrantLock();
        currentMousePosition = new PointF(0.0f, 0.0f);
        canvasLock = new ReentrantLock();
        canvasCount = 0;
        displayCutoutBottom = 0;
        cachedPageEnd = 3;
        bottomPage = 3;
        curPage = 0;
        pageRects = new SparseArray<>();
        pendingRequestIds = new HashSet<>();
        viewWidth = 0;
        viewHeight = 0;
        pageWidth = 0;
        pageHeight = 0;
        canvasWidth = 0;
        pageExtentWidth = 0;
        offsetX = 0;
        offsetStartX = 0;
        canvasHeight = 0;
        pageExtentHeight = 0;
        offsetY = 0;
        offsetStartY = 0;
        mVisibleRect = new RectF();
        canvasRect = new RectF();
        mPageRectsF = new SparseArray<>();
        mPageBoundsF = new SparseArray<>();
        lastZoom = 1.0;
        docLock = new ReentrantLock();
        isInitialized = true;
        hasRendered = false;
        mFirstVisiblePage = 0;
        mLastVisiblePage = 0;
        pageSwapPending = false;
        directionalLock = false;
        mAxisLockState = 4;
        isMultiCanvas = false;
        savedScrollX = new SparseIntArray();
        savedScrollY = new SparseIntArray();
        isPageRotated = false;
        floatingTilesEnabled = false;
        isAnnotEditing = true;
        docVersion = 0;
        viewRect = new android.graphics.Rect();
        contentRect = new android.graphics.Rect();
        clientRect = new android.graphics.Rect();
        clipRect = new android.graphics.Rect();
        annotRect = new android.graphics.Rect();
        canvasOriginRect = new android.graphics.Rect();
        gapRect = new android.graphics.Rect();
        drawRect = new RectF();
        anchorRect = new RectF();
        mScrollRectF = new RectF();
        // The two pointer trackers start at opposite float extremes so the first two-finger move
        // gives deltas of opposite sign, which counts as a pinch and keeps the accumulated pan at
        // zero until real history exists.
        mPrevPointer0X = 1.7014117E38f;
        mPrevPointer1X = -1.7014117E38f;
        mPrevPointer0Y = 1.7014117E38f;
        mPrevPointer1Y = -1.7014117E38f;
        mLayoutListener = new ModeChangeListener() {
            @Override
            public void onModeChanged(LoadStatus status, int value) {
                switch (status) {
                    case FINISHED:
                    case FAILED:
                        // The filter is kept open only while the document is loading; it is
                        // released on both the success and the failure path.
                        if (documentFilter != null) {
                            documentFilter.close();
                            documentFilter = null;
                        }
                        // The listener removes itself once loading ends, whether it finished or
                        // failed, so the filter is closed at most once and later events never
                        // reach a null filter.
                        removeModeChangeListener(mLayoutListener);
                        break;
                    default:
                        break;
                }
            }
        };
        isLayoutDirty = false;

        // For handling pan / zoom / rotate gestures
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Secondary-button (right mouse) clicks are ignored by every gesture callback here
                // so they never zoom, scroll or reach the tool.
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                // While a page swipe is running, taps are consumed without acting so a swipe is
                // not interrupted by a zoom.
                if (layoutHelper.pageChanging) {
                    return true;
                }

                boolean handled = false;
                // With quick scale on, a double tap may still turn into a drag-to-zoom, so only
                // the pivot is saved here and the zoom is decided on ACTION_UP in
                // onDoubleTapEvent.
                if (scaleDetector.isQuickScaleEnabled()) {
                    // the double tap is finished in onDoubleTapEvent unless a quick scale happens
                    pivotPoint = new PointF(e.getX(), e.getY());
                } else {
                    handleDoubleTap(e);
                    ToolHandler toolHandler = toolManager;
                    if (toolHandler != null) {
                        toolHandler.onDoubleTapEnd(e);
                    }
                    handled = true;
                }

                return handled;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                if (layoutHelper.pageChanging) {
                    return true;
                }

                ToolHandler tool = toolManager;
                boolean wasDoubleTapHandled = false;
                if (tool != null) {
                    wasDoubleTapHandled = tool.onDoubleTapEvent(e);
                }

                // The tool gets the event first; the view's own double-tap zoom runs only when the
                // tool did not take it.
                if (!wasDoubleTapHandled) {
                    final int action = e.getActionMasked();
                    switch (action) {
                        case (MotionEvent.ACTION_DOWN):
                            isDragging = true;
                            break;
                        case (MotionEvent.ACTION_UP):
                            isDragging = false;
                            boolean quickScale = scaleDetector.isQuickScaleEnabled();
                            // A double tap that became a quick-scale drag must not also trigger
                            // the double-tap zoom, so the zoom happens only when no scale gesture
                            // is in progress.
                            if (!isScaleInProgress && quickScale) {
                                handleDoubleTap(e);
                                ToolHandler toolHandler = toolManager;
                                if (toolHandler != null) {
                                    toolHandler.onDoubleTapEnd(e);
                                }
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }

                return wasDoubleTapHandled;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                // Every new touch resets the two-finger pan decision and its accumulators, so each
                // gesture decides its axis afresh.
                twoFingerScrollAxis = 4;
                mAccumScale = 1.0f;
                mAccumDx = 0.0f;
                mAccumDy = 0.0f;
                isAnimating2 = false;

                // Touching during a fling stops it; isAnimating2 records this so the following
                // single tap only stops the fling and is not sent to the tool.
                if (!scroller.isFinished()) {
                    isAnimating2 = true;
                    scroller.forceFinished(true);
                }

                if (!layoutHelper.pageChanging && isAttached && document != null) {
                    int actualScrollX = getScrollX();
                    int actualScrollY = getScrollY();

                    // In dual-page modes the view's scroll value can include the current canvas
                    // offset, so it is taken off before comparing with the native scroll position.
                    if (isVerticalMode(presentationMode)) {
                        if (isMultiCanvas) {
                            offsetY = getCanvasOffset(getCurCanvasId());
                        }
                        if (actualScrollY >= offsetY && isDualPageMode()) {
                            actualScrollY -= offsetY;
                        }
                    } else {
                        if (isMultiCanvas) {
                            offsetX = getCanvasOffset(getCurCanvasId());
                        }
                        if (actualScrollX >= offsetX && isDualPageMode()) {
                            actualScrollX -= offsetX;
                        }
                    }

                    // Any drift between the native scroll position and the view's scroll is
                    // removed before the gesture starts, so the anchor point below is computed
                    // from matching coordinates.
                    int correctionX = getHScrollPos() - actualScrollX;
                    int correctionY = getVScrollPos() - actualScrollY;

                    if (correctionX != 0 || correctionY != 0) {
                        // scrollBy uses the current (actual) scroll value
                        scrollBy(-correctionX, -correctionY);
                    }
                }
                anchorStale = false;
                // Records which page point is under the finger; onScroll later scrolls so that
                // this point follows the finger.
                setScrollOffset(e.getX(), e.getY());
                if (toolManager != null) {
                    toolManager.onDown(e);
                }

                // Outside continuous modes a new touch cancels any running page animation and
                // restarts swipe tracking from this point.
                if (document != null && !isContinuousMode(presentationMode)) {
                    OverScroller activeScroller = getActiveScroller();
                    if (!activeScroller.isFinished()) {
                        activeScroller.abortAnimation();
                    }

                    GestureState swipe = layoutHelper;
                    swipe.downX = e.getX();
                    swipe.downY = e.getY();
                    swipe.lastX = e.getX();
                    swipe.lastY = e.getY();
                    swipe.reset();
                }

                return true;
            }

            @Override
            public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
                if (second.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }

                // A fling ends panning, so canPan is cleared here and canFling set for the fling
                // handler.
                canPan = false;
                canFling = true;
                return handleFling(first, second, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
                if (second.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                InputDevice device;
                if (first != null) {
                    device = InputDevice.getDevice(first.getDeviceId());
                } else {
                    device = null;
                }
                // Only touch input and other non-mouse sources enable panning; mouse drags leave
                // canPan unchanged.
                if (device == null || (device.getSources() & InputDevice.SOURCE_MOUSE) == 0) {
                    canPan = true;
                }
                // While a fling animation runs or a swipe has already snapped, further scroll
                // events are eaten so they cannot fight the animation.
                if (flingAnimator.getState() == 1 || layoutHelper.flingDone) {
                    return true;
                }

                if (toolManager != null
                        && toolManager.isCreatingAnnotation()
                        && second.getPointerCount() == 2 && !twoFingerPanBlocked) {
                    // decide whether a two-finger drag pans horizontally or vertically
                    if (twoFingerScrollAxis == 4) {
                        // The threshold is 16 dp turned into pixels; at 480 dpi it is 480 / 160 *
                        // 16 = 48 px.
                        float threshold = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f * 16.0f;

                        mAccumDx += distanceX;
                        mAccumDy += distanceY;
                        float dx0 = second.getX(0) - mPrevPointer0X;
                        float dx1 = second.getX(1) - mPrevPointer1X;
                        float dy0 = second.getY(0) - mPrevPointer0Y;
                        float dy1 = second.getY(1) - mPrevPointer1Y;
                        mPrevPointer0X = second.getX(0);
                        mPrevPointer1X = second.getX(1);
                        mPrevPointer0Y = second.getY(0);
                        mPrevPointer1Y = second.getY(1);
                        // fingers moving apart or together do not count as a pan
                        if (dx0 <= 0 && dx1 >= 0 || dx0 >= 0 && dx1 <= 0) {
                            mAccumDx = 0;
                        }
                        if (dy0 <= 0 && dy1 >= 0 || dy0 >= 0 && dy1 <= 0) {
                            mAccumDy = 0;
                        }
                        // Horizontal wins only when it passes the threshold and beats vertical;
                        // the whole accumulated distance is then applied at once so the pan does
                        // not lag behind the fingers.
                        if ((Math.abs(mAccumDx) > threshold) && (Math.abs(mAccumDx) > Math.abs(mAccumDy))) {
                            twoFingerScrollAxis = 3;
                            distanceX = mAccumDx;
                        } else if (Math.abs(mAccumDy) > threshold) {
                            twoFingerScrollAxis = 2;
                            distanceY = mAccumDy;
                        }
                    }
                    // In facing layout, two-finger panning while creating an annotation scrolls
                    // only along the axis that was decided; before a decision neither axis moves.
                    if (!layoutHelper.pageChanging && isFacingLayout()) {
                        int axis = twoFingerScrollAxis;
                        if (axis != 3) {
                            distanceX = 0.0f;
                        }
                        if (axis != 2) {
                            distanceY = 0.0f;
                        }
                        scrollBy((int) distanceX, (int) distanceY);
                    }
                }

                // Give tools first crack at the onScroll event
                ToolHandler toolHandler = toolManager;
                if ((toolHandler == null || !toolHandler.onMove(first, second, distanceX, distanceY)) && document != null) {
                    // page swiping
                    if (pageSwipeEnabled && !isContinuousMode(presentationMode)) {
                        if (!layoutHelper.pageChanging) {
                            // The swipe starts from the real scroll X only when canvases differ in
                            // size or several canvases are laid out; otherwise X counts from 0.
                            if (layoutHelper.isCanvasMismatch || isMultiCanvas) {
                                layoutHelper.scrollXTarget = getScrollX();
                            } else {
                                layoutHelper.scrollXTarget = 0;
                            }
                            layoutHelper.scrollYTarget = getScrollY();
                            if (scrollListeners != null) {
                                for (ScrollOffsetListener listener : scrollListeners) {
                                    listener.onScrollOffsetChanged(layoutHelper.scrollXTarget, layoutHelper.scrollYTarget);
                                }
                            }
                        }

                        GestureState swipe = layoutHelper;
                        if (swipe.swipeEnabled && swipe.pageCount != 0) {
                            float x = second.getX();
                            float y = second.getY();
                            PDFViewCtrl view = swipe.viewCtrl;
                            int scrollX = view.getScrollX();
                            int scrollY = view.getScrollY();
                            // movement since the previous event
                            float moveX = swipe.lastX - x;
                            float moveY = swipe.lastY - y;
                            // movement since the gesture started
                            float totalX = x - swipe.downX;
                            float totalY = y - swipe.downY;
                            swipe.lastX = x;
                            swipe.lastY = y;
                            // With several canvases the offsets are computed again on every move
                            // so that the start offset matches the canvas now shown.
                            if (view.isMultiCanvas) {
                                view.refreshCanvasOffsets();
                                if (isVerticalMode(view.presentationMode)) {
                                    view.offsetY = view.getCanvasOffset(view.getCurCanvasId());
                                    view.offsetStartY = view.offsetY;
                                } else {
                                    view.offsetX = view.getCanvasOffset(view.getCurCanvasId());
                                    view.offsetStartX = view.offsetX;
                                }
                            }
                            boolean mismatch = swipe.isCanvasMismatch;
                            // relativeX/Y is the scroll inside the current page; pageScrollX/Y is
                            // where the page edge is, moved on by how far the swipe has already
                            // gone.
                            int relativeX = mismatch && !view.isMultiCanvas ? scrollX : scrollX - view.offsetStartX;
                            int pageScrollX = !mismatch && !view.isMultiCanvas
                                    ? view.getScrollX() : view.offsetStartX + Math.abs(swipe.swipeOffset);
                            int relativeY = mismatch && !view.isMultiCanvas ? scrollY : scrollY - view.offsetStartY;
                            int pageScrollY = !mismatch && !view.isMultiCanvas
                                    ? view.getScrollY() : view.offsetStartY + Math.abs(swipe.swipeOffset);

                            // a page swipe starts once the drag pushes past the edge of the current page
                            if (!swipe.pageChanging) {
                                if (!isVerticalMode(view.presentationMode) && Math.abs(totalX) > Math.abs(totalY)) {
                                    // A 3 px dead zone keeps small jitters from starting a swipe,
                                    // and the drag must also have reached the page edge, within 1
                                    // px.
                                    if (totalX >= 3.0f) {
                                        if (relativeX <= 1.0f) {
                                            // Before the swipe starts the view snaps to the page
                                            // edge once, guarded by edgeScrolled, so the swipe
                                            // begins exactly at the boundary.
                                            if (scrollX != pageScrollX && !view.isMultiCanvas && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                scrollViewTo(view, pageScrollX, 0);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    } else if (totalX <= -3.0f) {
                                        if (relativeX + view.viewWidth >= view.getViewCanvasWidth() - 1.0f) {
                                            if (scrollX != pageScrollX && !view.isMultiCanvas && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                scrollViewTo(view, pageScrollX, 0);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    }
                                } else if (isVerticalMode(view.presentationMode) && Math.abs(totalY) > Math.abs(totalX)) {
                                    if (totalY >= 3.0f) {
                                        if (relativeY <= 1.0f) {
                                            if (scrollY != pageScrollY && !view.isMultiCanvas && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                scrollViewTo(view, 0, pageScrollY);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    } else if (totalY <= -3.0f) {
                                        if (relativeY + view.viewHeight >= view.getViewCanvasHeight() - 1.0f) {
                                            if (scrollY != pageScrollY && !view.isMultiCanvas && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                scrollViewTo(view, 0, pageScrollY);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    }
                                }
                            }

                            boolean needsRedraw;
                            if (swipe.pageChanging) {
                                // The current page and its neighbours are prepared before they
                                // scroll into view, so the next page is ready when it appears.
                                swipe.preparePage(swipe.basePage);
                                if (swipe.hasNextPage(swipe.currentPage, swipe.basePage)) {
                                    swipe.preparePage(swipe.nextPage(swipe.basePage));
                                }
                                if (swipe.hasPrevPage(swipe.currentPage, swipe.basePage)) {
                                    swipe.preparePage(swipe.prevPage(swipe.basePage));
                                }
                                if (isVerticalMode(view.presentationMode)) {
                                    int step;
                                    if (moveY < 0.0f) {
                                        swipe.movingDown = false;
                                        // Nothing is left to scroll toward the start; on the first
                                        // two pages this pulls the edge glow instead, with
                                        // strength equal to drag / view height.
                                        if (pageScrollY <= 0) {
                                            int page = swipe.currentPage;
                                            if (page == 1 || page == 2) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(-1, Math.abs(moveY) / view.viewHeight);
                                                }
                                            }
                                            step = 0;
                                        } else {
                                            // The step is limited so the scroll can never go past
                                            // the top of the swipe range, for example a drag of
                                            // -40 with 25 px left moves -25.
                                            step = Math.max(-pageScrollY, (int) moveY);
                                            swipe.swipeOffset += step;
                                        }
                                        int currentScrollY = view.getScrollY();
                                        // A zero-duration startScroll only places the scroller;
                                        // the redraw that follows reads the new position.
                                        view.verticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                        needsRedraw = true;
                                    } else if (!(moveY > 0.0f)) {
                                        needsRedraw = false;
                                    } else {
                                        swipe.movingDown = true;
                                        int remaining;
                                        if (view.isMultiCanvas) {
                                            // Space left to scroll: with several canvases it is
                                            // measured from the current scroll and the page gap is
                                            // kept out; otherwise from the page edge.
                                            remaining = view.canvasHeight - view.viewHeight
                                                    - (int) view.layoutHelper.pageSpacing - view.getScrollY();
                                        } else {
                                            remaining = (swipe.isCanvasMismatch ? view.pageExtentHeight : view.canvasHeight)
                                                    - pageScrollY - view.viewHeight;
                                        }
                                        if (remaining <= 0) {
                                            // Only the last page shows the end edge effect;
                                            // earlier pages simply stop at 0 until the swipe moves
                                            // on.
                                            if (swipe.currentPage == swipe.pageCount) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(1, Math.abs(moveY) / view.viewHeight);
                                                    view.edgeEffects.setEdgeReached(true);
                                                }
                                            }
                                            step = 0;
                                        } else {
                                            step = Math.min(remaining, (int) moveY);
                                            swipe.swipeOffset += step;
                                        }
                                        int currentScrollY = view.getScrollY();
                                        view.verticalScroller.startScroll(0, currentScrollY, 0, step, 0);
                                        needsRedraw = true;
                                    }
                                    // passedPage is set once the scroll has moved more than one
                                    // view length from the starting canvas, meaning the next page
                                    // is fully reached.
                                    if (!swipe.passedPage
                                            && Math.abs(view.getCanvasOffset(swipe.startCanvasId) - view.getScrollY()) > view.viewHeight) {
                                        swipe.passedPage = true;
                                    }
                                } else {
                                    int step;
                                    if (moveX < 0.0f) {
                                        swipe.movingRight = false;
                                        if (pageScrollX > 0) {
                                            step = Math.max(-pageScrollX, (int) moveX);
                                            swipe.swipeOffset += step;
                                        } else {
                                            boolean atEdge;
                                            // In right-to-left layout the start and end pages swap
                                            // sides, so the edge checks for left and right drags
                                            // are mirrored.
                                            if (!view.isRtlLayout) {
                                                int page = swipe.currentPage;
                                                atEdge = page == 1 || page == 2;
                                            } else {
                                                atEdge = swipe.currentPage == swipe.pageCount;
                                            }
                                            if (atEdge) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(-1, Math.abs(moveX) / view.viewWidth);
                                                    if (view.isRtlLayout) {
                                                        view.edgeEffects.setEdgeReached(true);
                                                    }
                                                }
                                            }
                                            step = 0;
                                        }
                                        int currentScrollX = view.getScrollX();
                                        view.horizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                        needsRedraw = true;
                                    } else if (!(moveX > 0.0f)) {
                                        needsRedraw = false;
                                    } else {
                                        swipe.movingRight = true;
                                        int remaining;
                                        if (view.isMultiCanvas) {
                                            remaining = view.canvasWidth - view.viewWidth
                                                    - (int) view.layoutHelper.pageSpacing - view.getScrollX();
                                        } else {
                                            remaining = (swipe.isCanvasMismatch ? view.pageExtentWidth : view.canvasWidth)
                                                    - pageScrollX - view.viewWidth;
                                        }
                                        if (remaining > 0) {
                                            step = Math.min(remaining, (int) moveX);
                                            swipe.swipeOffset += step;
                                        } else {
                                            boolean atEdge;
                                            if (!view.isRtlLayout) {
                                                atEdge = swipe.currentPage == swipe.pageCount;
                                            } else {
                                                int page = swipe.currentPage;
                                                atEdge = page == 1 || page == 2;
                                            }
                                            if (atEdge) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(1, Math.abs(moveX) / view.viewWidth);
                                                    if (!view.isRtlLayout) {
                                                        view.edgeEffects.setEdgeReached(true);
                                                    }
                                                }
                                            }
                                            step = 0;
                                        }
                                        int currentScrollX = view.getScrollX();
                                        view.horizontalScroller.startScroll(currentScrollX, 0, step, 0, 0);
                                        needsRedraw = true;
                                    }
                                    if (!swipe.passedPage
                                            && Math.abs(view.getCanvasOffset(swipe.startCanvasId) - view.getScrollX()) > view.viewWidth) {
                                        swipe.passedPage = true;
                                    }
                                }
                                // BEGIN is posted only once per swipe; removeMessages drops a
                                // duplicate that is still queued.
                                if (!swipe.scrollNotified) {
                                    view.mScrollState = PageChangeState.BEGIN;
                                    view.handlerText.removeMessages(0);
                                    view.handlerText.sendEmptyMessage(0);
                                    swipe.scrollNotified = true;
                                }
                                // The page shown is kept between 1 and pageCount.
                                if (swipe.displayPage <= 0) {
                                    swipe.displayPage = 1;
                                }
                                if (swipe.displayPage > swipe.pageCount) {
                                    swipe.displayPage = swipe.pageCount;
                                }
                            } else {
                                needsRedraw = false;
                            }
                            if (needsRedraw) {
                                view.invalidate();
                            }
                        }
                        if (isSwipeHandled()) {
                            return true;
                        }
                    }

                    // After a pinch moved the content, the anchor is set again under the finger so
                    // the pan does not jump.
                    if (anchorStale) {
                        setScrollOffset(second.getX(), second.getY());
                        anchorStale = false;
                    }

                    // While a swipe runs during two-finger annotation creation, the pan is skipped
                    // so pageChanging stays set.
                    if (layoutHelper.pageChanging
                            && toolManager != null
                            && toolManager.isCreatingAnnotation() && second.getPointerCount() == 2) {
                        return true;
                    }
                    layoutHelper.pageChanging = false;

                    // scroll so that the anchored page point stays under the finger
                    float x = second.getX();
                    float y = second.getY();
                    // The distance scrolled is where the anchor point is now on screen minus the
                    // finger position, so the point stays under the finger even after zoom
                    // changes.
                    double[] screenPt = pagePointToScreen(anchorPageX, anchorPageY, anchorPage);
                    float xScrollDistance = (float) screenPt[0] - x;
                    float yScrollDistance = (float) screenPt[1] - y;

                    if (directionalLock) {
                        // lock the scroll to the dominant direction of the first movement
                        if (mAxisLockState == 4) {
                            // Movement must lead by a factor of 1.4 to lock an axis; a closer
                            // ratio allows both axes for the rest of the gesture.
                            if (Math.abs(distanceY) > Math.abs(distanceX) * 1.4f) {
                                mAxisLockState = 1;
                            } else if (Math.abs(distanceX) > Math.abs(distanceY) * 1.4f) {
                                mAxisLockState = 2;
                            } else {
                                mAxisLockState = 3;
                            }
                        }
                        switch (mAxisLockState) {
                            case 1:
                                xScrollDistance = 0.0f;
                                break;
                            case 2:
                                yScrollDistance = 0.0f;
                                break;
                            default:
                                break;
                        }
                    }

                    scrollBy((int) xScrollDistance, (int) yScrollDistance);
                }

                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }

                if (toolManager != null) {
                    toolManager.onShowPress(e);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }

                if (layoutHelper.pageChanging) {
                    return true;
                }

                // gestureHandled swallows exactly one tap confirmation, then clears itself.
                if (gestureHandled) {
                    gestureHandled = false;
                    return false;
                }

                // A tap that only stopped a fling does not count as a tap.
                if (!isAnimating2) {
                    if (toolManager != null) {
                        toolManager.onSingleTapConfirmed(e);
                        // After a confirmed tap, a follow-up message is posted 200 ms later.
                        asyncTileHandler.sendEmptyMessageDelayed(0, 200L);
                    }
                }

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Secondary-button single taps return true here, unlike the other callbacks, so
                // they are consumed.
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return true;
                }
                if (layoutHelper.pageChanging) {
                    return true;
                }

                ToolHandler toolHandler = toolManager;
                if (toolHandler != null) {
                    toolHandler.onSingleTapUp(e);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }

                handleLongPress(e);
            }
        }, null, true);

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                canScroll = false;
                // Scaling is ignored while the fling animator is in state 1.
                if (isInitialized && flingAnimator.getState() != 1) {
                    boolean wasScaleHandled;
                    if (!layoutHelper.flingDone && pageSwipeEnabled && !isContinuousMode(presentationMode)) {
                        if (layoutHelper.pageChanging && document != null) {
                            // A pinch during a small, non-animating swipe snaps to the page under
                            // the focus point and then zooms; a larger or animating swipe eats the
                            // pinch.
                            if (!(Math.abs(layoutHelper.swipeOffset) < layoutHelper.swipeThreshold) || layoutHelper.animating) {
                                wasScaleHandled = true;
                            } else {
                                snapToPage(getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                                layoutHelper.flingDone = true;
                                wasScaleHandled = false;
                            }
                        } else {
                            wasScaleHandled = false;
                        }
                    } else {
                        wasScaleHandled = false;
                    }

                    if (!wasScaleHandled) {
                        if (!isKeyboardActive && document != null) {
                            anchorStale = true;
                            mPivotX = detector.getFocusX();
                            float focusY = detector.getFocusY();
                            mPivotY = focusY;

                            // A negative previous pivot marks a new gesture, so the first event
                            // gives zero movement.
                            if (mPrevPivotX < 0) {
                                mPrevPivotX = mPivotX;
                            }
                            if (mPrevPivotY < 0) {
                                mPrevPivotY = focusY;
                            }
                            // movedX/Y is how far the pinch focus moved; the content is scrolled
                            // by it so that a pinch can also pan.
                            float movedX = -mPivotX + mPrevPivotX;
                            float movedY = -focusY + mPrevPivotY;

                            mPrevPivotX = mPivotX;
                            mPrevPivotY = focusY;

                            float scaleFactor = detector.getScaleFactor();

                            // A negative mTargetScale marks "not set yet"; it is filled from the
                            // first scale factor of the gesture.
                            if (mTargetScale < 0) {
                                mTargetScale = scaleFactor;
                            }

                            if (toolManager != null && toolManager.isCreatingAnnotation() && twoFingerScrollAxis == 4) {
                                mAccumScale *= scaleFactor;
                                // Accumulated scale outside 0.5 to 2, or one step outside 0.8 to
                                // 1.25, means a real zoom; otherwise the span must stay within
                                // about 10% for the move to count as a pan.
                                if (!(mAccumScale > 2.0f) && !(mAccumScale < 0.5f)
                                        && !(scaleFactor > 1.25f) && !(scaleFactor < 0.8f)) {
                                    // only a nearly constant finger span counts as a two-finger pan
                                    if (detector.getCurrentSpan() < detector.getPreviousSpan() * 1.1
                                            && detector.getCurrentSpan() > detector.getPreviousSpan() * 0.9090909f) {
                                        // The pan threshold here is 32 dp, twice the one-finger
                                        // check, since pinch focus movement is noisier.
                                        float threshold = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f * 32.0f;
                                        float accumX = mAccumDx += movedX;
                                        mAccumDy += movedY;
                                        if ((Math.abs(accumX) > threshold) && (Math.abs(mAccumDx) > Math.abs(mAccumDy))) {
                                            twoFingerScrollAxis = 3;
                                        } else if (Math.abs(mAccumDy) > threshold) {
                                            twoFingerScrollAxis = 2;
                                        }
                                    }
                                } else {
                                    // a large scale change turns the gesture into zooming
                                    twoFingerScrollAxis = 1;
                                }
                            }
                            // In facing layout pinching only pans along the decided axis and never
                            // zooms.
                            if (isFacingLayout()) {
                                int axis = twoFingerScrollAxis;
                                scrollBy((int) (axis != 3 ? 0.0f : movedX), (int) (axis == 2 ? movedY : 0.0f));
                                return true;
                            }
                            scrollBy((int) movedX, (int) movedY);

                            // if we hit the min or max zoom limit, we stop setting new zoom levels
                            float targetScale;
                            // In quick-scale drags, once the min or max zoom is hit the last
                            // target scale is kept, so the zoom stays still instead of bouncing at
                            // the limit.
                            if (isDragging) {
                                if (atMinZoom && hitMinAbove) {
                                    targetScale = mTargetScale;
                                    if (debugEnabled) {
                                        Log.d(TAG, "scale: HIT MIN AND ABOVE");
                                    }
                                } else {
                                    targetScale = scaleFactor;
                                }
                                if (!atMinZoom && hitMaxZoom) {
                                    targetScale = mTargetScale;
                                    if (debugEnabled) {
                                        Log.d(TAG, "scale: HIT MAX AND BELOW");
                                    }
                                }
                                mTargetScale = targetScale;
                            } else {
                                targetScale = scaleFactor;
                            }

                            double requestedZoom;
                            if (isDragging) {
                                isDragging2 = true;
                                // The scale factor is applied to the zoom from the start of the
                                // gesture, fitPageScale, not to the current zoom, so factors do
                                // not compound.
                                requestedZoom = fitPageScale * targetScale;
                            } else {
                                requestedZoom = fitPageScale * scaleFactor;
                            }
                            double zoom = (float) clampZoom(requestedZoom);
                            double currentZoom = getZoom();
                            // Changes below 0.01 are skipped to save redraws of the same zoom.
                            if (Math.abs(zoom - currentZoom) >= 0.01) {
                                if (isDragging) {
                                    setZoom(zoom);
                                } else {
                                    // Adding 0.5 before the int cast rounds the pivot to the
                                    // nearest pixel.
                                    setZoomAt((int) (mPivotX + 0.5), (int) (mPivotY + 0.5), zoom);
                                }
                                // Each zoom step pushes the end-of-gesture message back by 1
                                // second, so it fires only after the pinch pauses.
                                gestureEndHandler.removeMessages(0);
                                gestureEndHandler.sendEmptyMessageDelayed(0, 1000L);
                                invalidate();
                            }
                        }

                        ToolHandler tool = toolManager;
                        if (tool == null || !tool.onScale(detector.getFocusX(), detector.getFocusY())) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                canScale = true;
                hasScaled = true;
                isKeyboardActive = false;
                isScaleInProgress = true;
                return beginScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                boolean wasScaleEndHandled = true;
                canScroll = true;
                isScaleInProgress = false;
                twoFingerPanBlocked = false;
                // Facing layout never zoomed during the pinch, so no final zoom is applied.
                if (isFacingLayout()) {
                    return;
                }

                invalidateLayout();
                if (!isInitialized) {
                    return;
                }
                if (!layoutHelper.flingDone && pageSwipeEnabled && !isContinuousMode(presentationMode)) {
                    if (layoutHelper.pageChanging && document != null) {
                        if (Math.abs(layoutHelper.swipeOffset) < layoutHelper.swipeThreshold && !layoutHelper.animating) {
                            snapToPage(getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                            layoutHelper.flingDone = true;
                            wasScaleEndHandled = false;
                        }
                    } else {
                        wasScaleEndHandled = false;
                    }
                } else {
                    wasScaleEndHandled = false;
                }

                if (wasScaleEndHandled) {
                    return;
                }

                if (!isKeyboardActive && document != null) {
                    mPivotX = detector.getFocusX();
                    mPivotY = detector.getFocusY();
                    float scaleFactor = detector.getScaleFactor();
                    // The final zoom uses the same base as onScale: the quick-scale target when
                    // dragging, otherwise the last scale factor.
                    final float zoom = (float) clampZoom(isDragging2 ? (double) (fitPageScale * mTargetScale) : fitPageScale * scaleFactor);

                    gestureEndHandler.removeMessages(0);
                    // Quick-scale zoom keeps the view center; pinch zoom keeps the focus point.
                    if (isDragging2) {
                        // zoom relative to center of screen
                        setZoom(zoom);
                    } else {
                        // zoom relative to point on view
                        setZoomAt((int) mPivotX, (int) mPivotY, zoom);
                    }
                }

                // Clears the swipe-snapped flag and pivot so the next gesture starts clean.
                layoutHelper.flingDone = false;
                pivotPoint = null;

                // Give tools unhandled scale notification
                if (toolManager != null && !isFacingLayout()) {
                    toolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                invalidate();
                edgeEffects.release();
            }
        });

        renderHandler = new RenderHandler(this);
        renderHandler2 = new RenderHandler2(this);
        handlerRender = new RedrawHandler(this);
        handlerLayout = new ListenerNotifyHandler(this);
        handlerText = new PageChangeHandler(this);
        layoutHandler = new DialogDismissHandler(this);
        handlerScroll = new GestureHandler(this);
        gestureEndHandler = new GestureEndHandler(this);
        asyncTileHandler = new SingleTapHandler(this);
        handlerThumb = new CustomEventHandler(this);
        cancelHandler = new SearchHandler(this);
        decodeHandler = new DocEventHandler(this);
        animHandler = new ControlMessageHandler(this);
        handlerField = new PageRenderHandler(this);
        handlerForm = new ActionHandler(this);
        findTextHandler = new ProgressHandler(this);
        controlReadyNotified = false;
        isAttached = true;
        twoFingerPanBlocked = false;
        isDocReady = false;
        isVerticalLayout = false;
        isDocLoading = false;
        mPageCoords = new SparseArray<>();
        isAutoCenter = true;
        mLongScrollDuration = 2000;
        mShortScrollDuration = 750;
        canPan = false;
        canFling = false;
        canScale = false;
        canScroll = false;
        isLayoutRequested = false;
        isKeyboardActive = false;
        isAnimating2 = false;
        isEnabled = false;
        activeCanvas = 0;
        documentListener = null;
        animDuration = 0;
        findTextCancelled = false;
        findTextError = false;
        mRenderListeners = null;
        lastPageSnapshot = 1;
        currentPageSnapshot = 1;
        mScrollState = PageChangeState.END;
        annotListeners = null;
        dialogHost = null;
        mDocumentCallback = null;
        isDocSetInitialized = false;
        errorListener = null;
        mMinZoom = 0.0;
        mMaxZoom = 500000.0;
        zoomMode = 3;
        currentScale = 1.0;
        coverZoomBase = 1.0;
        facingZoomBase = 1.0;
        refZoom = 1.0;
        pendingViewMode = PageViewMode.FIT_PAGE;
        fallbackViewMode = PageViewMode.NOT_DEFINED;
        presentationMode = PagePresentationMode.SINGLE;
        // Two slots for the tile cache pages.
        mPageTiles = new PageCache.CachedPage[2];
        pageNumbers = new ArrayList<>(10);
        backgroundColorArgb = Color.argb(255, 255, 255, 255);
        defaultPageColor = Color.argb(255, 255, 255, 255);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColorArgb);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(false);
        multiplyPaint = new Paint(backgroundPaint);
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        isLongPressActive = true;
        // The 0xFFE5E9E8-style value here is -1709592, set as both the view background and the
        // fill paint so the two match.
        isInverted = true;
        backgroundColor = -1709592;
        setBackgroundColor(-1709592);
        backgroundFillPaint = new Paint();
        backgroundFillPaint.setColor(backgroundColor);
        backgroundFillPaint.setStyle(Paint.Style.FILL);
        backgroundFillPaint.setAntiAlias(true);
        backgroundFillPaint.setFilterBitmap(false);
        if (debugEnabled) {
            debugOrangePaint = new Paint();
            debugOrangePaint.setColor(Color.argb(50, 240, 177, 114));
            debugOrangePaint.setStyle(Paint.Style.FILL);
            debugOrangePaint.setAntiAlias(true);
            debugOrangePaint.setFilterBitmap(false);
            debugStrokePaint = new Paint();
            debugStrokePaint.setColor(Color.argb(50, 255, 0, 0));
            debugStrokePaint.setStyle(Paint.Style.STROKE);
            debugStrokePaint.setAntiAlias(true);
            debugStrokePaint.setFilterBitmap(false);
            debugTealPaint = new Paint(debugOrangePaint);
            debugTealPaint.setColor(Color.argb(50, 10, 186, 181));
            debugPeachPaint = new Paint(debugTealPaint);
            debugPeachPaint.setColor(Color.argb(50, 255, 198, 123));
            debugRedPaint = new Paint();
            debugRedPaint.setColor(Color.argb(50, 255, 0, 0));
            debugRedPaint.setStyle(Paint.Style.FILL);
            debugRedPaint.setAntiAlias(true);
            debugRedPaint.setFilterBitmap(false);
            debugBluePaint = new Paint();
            debugBluePaint.setColor(Color.argb(50, 0, 0, 255));
            debugBluePaint.setStyle(Paint.Style.FILL);
            debugBluePaint.setAntiAlias(true);
            debugBluePaint.setFilterBitmap(false);
            debugTextPaint = new Paint();
            debugTextPaint.setColor(-16777216);
            debugTextPaint.setStrokeJoin(Paint.Join.ROUND);
            debugTextPaint.setStrokeCap(Paint.Cap.ROUND);
            debugTextPaint.setStyle(Paint.Style.STROKE);
            debugTextPaint.setTextAlign(Paint.Align.LEFT);
            debugTextPaint.setTextSize(30.0f);
            debugGreenPaint = new Paint();
            debugGreenPaint.setColor(Color.argb(100, 0, 255, 0));
            debugGreenPaint.setStyle(Paint.Style.FILL);
            debugGreenPaint.setAntiAlias(true);
            debugGreenPaint.setFilterBitmap(false);
            debugMintPaint = new Paint();
            debugMintPaint.setColor(Color.argb(100, 0, 255, 100));
            debugMintPaint.setStyle(Paint.Style.FILL);
            debugMintPaint.setAntiAlias(true);
            debugMintPaint.setFilterBitmap(false);
            debugLimePaint = new Paint();
            debugLimePaint.setColor(Color.argb(100, 100, 255, 0));
            debugLimePaint.setStyle(Paint.Style.FILL);
            debugLimePaint.setAntiAlias(true);
            debugLimePaint.setFilterBitmap(false);
            debugPaleGreenPaint = new Paint();
            debugPaleGreenPaint.setColor(Color.argb(100, 100, 255, 100));
            debugPaleGreenPaint.setStyle(Paint.Style.FILL);
            debugPaleGreenPaint.setAntiAlias(true);
            debugPaleGreenPaint.setFilterBitmap(false);
        }
        document = null;
        pageRenderer = new PageCache();
        mTileManager = new NativeDocHolder();
        scroller = new OverScroller(context);
        horizontalScroller = new OverScroller(context);
        verticalScroller = new OverScroller(context);
        bitmapMatrix = new Matrix();
        drawMatrix = new Matrix();
        mTileRect = new android.graphics.Rect();
        dstBitmapRect = new android.graphics.Rect();
        mPageRectScratch = new RectF();
        dstRect = new RectF();
        gestureDetector.setIsLongpressEnabled(false);
        flingEnabled = true;
        gestureHandled = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
        setWillNotDraw(false);
        pageSwipeEnabled = true;
        inZoom = true;
        int longAnimTime = context.getResources().getInteger(android.R.integer.config_longAnimTime);
        layoutHelper = new GestureState(longAnimTime, 1000);
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        flingAnimator = new FlingAnimator(shortAnimTime);
        currentPageIndex = 0;
        activeOffset = 0;
        isRtlLayout = false;
        edgeEffects = new EdgeEffects(this);

        long maxMemoryMb;
        try {
            // If native setup throws, the constructor returns early and leaves the rest unset: no
            // cache size, debug flag change or rect pool fill.
            long[] handles = PDFViewCtrlCreate(new RenderCallback());
            mViewHandle = handles[0];
            mCallbackHandle = handles[1];
            mJsCallbackHandle = SetJavaScriptEventCallback(mViewHandle, new JavaScriptCallback(context), null);
            setImageSmoothing(false);
            setCaching(false);
            setOverprint(OverprintMode.PDFX);
            // The view mode and the reference view mode both start from the same pending mode.
            setPageViewMode(pendingViewMode);
            setPageRefViewMode(pendingViewMode);
            PagePresentationMode mode = presentationMode;
            // read the mode the native view starts with, then apply the requested one
            presentationMode = getPagePresentationMode();
            setPagePresentationMode(mode);
            maxMemoryMb = Runtime.getRuntime().maxMemory() / 1048576L;
        } catch (Exception e) {
            return;
        }
        // allocate a quarter of the maximum heap size (in MB) to the rendered content cache
        long cacheSize = (long) (maxMemoryMb * 0.25);
        try {
            setRenderedContentCacheSize(cacheSize);
        } catch (Exception e) {
            return;
        }

        // Both sides call the same method, so the comparison holds whenever the calls return;
        // sMaxCacheSize becomes 3 when sDrawDebugEnabled is on.
        if (sDrawDebugEnabled && isDebugDrawing(true) == isDebugDrawing(true)) {
            sMaxCacheSize = 3;
        }

        // pre-fill the shared rect pool with up to 64 rects, keeping it at most 4096
        RectPool pool = RectPool.Holder.INSTANCE;
        // Fills at most 64 rects and never past a pool size of 4096; a pool already at 4096 or
        // above gets none, since the loop does not run for count of 0 or less.
        int count = 4096 - pool.size;
        if (64 <= count) {
            count = 64;
        }
        for (int i = 0; i < count; i++) {
            pool.recycle(new android.graphics.Rect());
        }
    }
}
