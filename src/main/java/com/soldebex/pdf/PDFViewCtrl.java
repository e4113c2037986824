package com.soldebex.pdf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;
import com.soldebex.pdf.controls.LoadProgressController;
import com.soldebex.pdf.pool.RectPool;
import com.soldebex.sdf.DictIterator;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import geometry.ZoomMath;
import pool.BitmapPool;
import support.NativeDocHolder;

/**
 * View container used for the display of PDF documents.
 * A ViewGroup that displays a PDF document and handles touch, scroll and zoom input for it.
 * Scrolling, zooming and page-swipe view over a PDFDoc. Gesture state is kept in public fields
 * that the gesture callbacks below read and reset, so a field changed in one callback is seen by
 * every later callback of the same touch sequence.
 */
public class PDFViewCtrl extends ViewGroup {
    /**
     * Static constants
     *
     * Tag used for this class's log output and error reports.
     */
    public static final String TAG = PDFViewCtrl.class.getName();
    public static boolean debugEnabled = false;
    public static boolean debugLogging = false;
    public static boolean sDrawDebugEnabled = false;
    /**
     * Static, so this limit is shared by every instance in the process.
     */
    public static int sMaxCacheSize = 2;
    public boolean attached;
    public ArrayList<CanvasSizeListener> canvasSizeListeners;
    public ArrayList<TextSearchListener> textSearchListeners;
    public boolean flinging;
    /**
     * Copy-on-write lists allow listeners to unregister while a notification loop over the same
     * list is running.
     */
    public CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;
    public boolean pageChangePending;
    public CopyOnWriteArrayList<LayoutListener> layoutListeners;
    public ArrayList<PageUpdateListener> pageUpdateListeners;
    public ArrayList<ScrollOffsetListener> scrollOffsetListeners;
    public ActionListener actionListener;
    public float lastTouchX;
    public float lastTouchY;
    public DialogView actionDialog;
    public float touchStartX;
    public RenderingListener renderingListener;
    public float touchStartY;
    public int[] pageIndexes;
    public float pinchStartX;
    public float pinchStartY;
    public boolean scrolling;
    public float pinchSpan;
    public boolean zooming;
    public int anchorX;
    public boolean pageSnapEnabled;
    public boolean flingStarted;
    public int anchorY;
    public boolean doubleTapPending;
    public float zoomStart;
    public float zoomTarget;
    public float zoomFactor;
    public float focusX;
    // Members
    public FilterDriver documentFilter;
    public MotionEvent lastMotionEvent;
    public float focusY;
    public ExternalAnnotManager externalAnnotManager;
    public boolean longPressEnabled;
    public Bitmap cacheBitmap;
    public int scrollDirection;
    public float scaleVelocity;
    public int backgroundColor;
    public float lastScale;
    public float snapOffsetX;
    public Thread findTextThread;
    public boolean quickScaleEnabled;
    public float snapOffsetY;
    public PointF pivotPoint;
    public float snapScale;
    public float quickScaleStartY;
    public boolean gestureHandled;
    public boolean scaleHandled;
    public boolean flingHandled;
    public PageViewMode pageViewMode;
    public final Lock docLock;
    public final Lock renderLock;
    public PointF scrollPoint;
    public final Lock canvasLock;
    public int pageCount;
    public int currentPage;
    public int firstVisiblePage;
    public int lastVisiblePage;
    public int pageSpacing;
    public SparseArray<android.graphics.Rect> pageRects;
    public Set<Long> pendingRequests;
    public int viewportLeft;
    public int viewportTop;
    public int viewportRight;
    public int viewportBottom;
    public int canvasWidth;
    public int canvasHeight;
    public int scrollRangeX;
    public int scrollRangeY;
    public int pagePaddingLeft;
    public int pagePaddingTop;
    public int pagePaddingRight;
    public int pagePaddingBottom;
    public RectF viewportRect;
    public RectF canvasRect;
    public SparseArray<RectF> pageBounds;
    public SparseArray<RectF> pageScreenBounds;
    public double zoom;
    public final Lock layoutLock;
    public boolean pageCountChanged;
    public boolean layoutChanged;
    public int pageRotation;
    public int viewRotation;
    public boolean wrapContentWidth;
    public boolean wrapContentHeight;
    public int pageBox;
    public boolean autoCenter;
    public SparseIntArray savedScrollX;
    public SparseIntArray savedScrollY;
    public PageViewMode previousViewMode;
    public boolean canZoom;
    public boolean canScroll;
    public boolean canFling;
    public int highlightColor;
    public android.graphics.Rect tempRect;
    public android.graphics.Rect dirtyRect;
    public android.graphics.Rect screenRect;
    // Extras
    private android.graphics.Rect visibleRect;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect srcRect;
    public RectF tempRectF;
    public RectF pageRectF;
    public RectF visibleRectF;
    public float scrollOffsetX;
    public float flingVelocityX;
    public float flingVelocityY;
    public PageChangeListener pageChangeListener;
    public boolean isDocumentReady;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final RenderFinishedHandler renderFinishedHandler;
    public final RequestRenderHandler requestRenderHandler;
    public final LayoutCompleteHandler layoutCompleteHandler;
    public final ActionHandler actionHandler;
    public final LoadProgressHandler loadProgressHandler;
    public final LongPressHandler longPressHandler;
    public final SearchHandler searchHandler;
    public final PageChangeHandler pageChangeHandler;
    public final DocEventHandler docEventHandler;
    public final CustomEventHandler customEventHandler;
    public final ControlMessageHandler controlMessageHandler;
    public final ProgressHandler progressHandler;
    public final GestureEndHandler gestureEndHandler;
    public final PageRenderHandler pageRenderHandler;
    public boolean rendering;
    public boolean continuousMode;
    public boolean showBorder;
    public boolean horizontalMode;
    public boolean rtlMode;
    public boolean zoomEnabled;
    public SparseArray<double[]> pageCoords;
    public boolean initialized;
    public int cacheSize;
    public boolean thumbnailsEnabled;
    public boolean progressiveRendering;
    public boolean highlightFields;
    public boolean annotationsVisible;
    public boolean imageSmoothing;
    public boolean touchDown;
    public boolean longPressStarted;
    /**
     * Set by every render request, including ones that are merged into an already queued message.
     */
    public boolean renderRequested;
    public int toolMode;
    public TextSearchListener textSearchListener;
    public int searchPage;
    public boolean searchCaseSensitive;
    public boolean searchWholeWord;
    public int searchMode;
    public int searchProgress;
    public DocumentLoadListener documentLoadListener;
    /**
     * Set when a layout change is waiting; the layout-complete handler clears it before notifying
     * listeners.
     */
    public boolean layoutPending;
    public double minZoom;
    public double maxZoom;
    public int zoomLimitMode;
    public double minRelativeZoom;
    public double maxRelativeZoom;
    public double fitPageZoom;
    public double fitWidthZoom;
    public PageViewMode preferredViewMode;
    public PageViewMode pendingViewMode;
    public PagePresentationMode presentationMode;
    public PageCache.CachedPage[] pageTiles;
    public List<Integer> pageNumbers;
    public int docWidth;
    public int docHeight;
    public Paint pageBackgroundPaint;
    public Paint borderPaint;
    public boolean drawBorder;
    public boolean drawShadow;
    public int clientBackgroundColor;
    public Paint shadowPaint;
    public Paint highlightPaint;
    public Paint selectionPaint;
    public Paint debugPaint;
    public Paint debugTextPaint;
    public Paint gridPaint;
    public Paint linkPaint;
    public Paint fieldPaint;
    public Paint overlayPaint;
    public Paint bitmapPaint;
    public Paint thumbPaint;
    public Paint clearPaint;
    /**
     * Current document
     */
    protected PDFDoc document;
    public PageCache pageCache;
    public NativeDocHolder docHolder;
    public OverScroller scroller;
    public OverScroller flingScroller;
    public OverScroller zoomScroller;
    public Matrix drawMatrix;
    public Matrix bitmapMatrix;
    public android.graphics.Rect bitmapSrcRect;
    public android.graphics.Rect bitmapDstRect;
    public RectF bitmapSrcRectF;
    public RectF bitmapDstRectF;
    public boolean animating;
    /**
     * Set by the long-press handler after the action runs.
     */
    public boolean longPressHandled;
    public boolean inZoom;
    public boolean inFling;
    public int touchSlop;
    public int minFlingVelocity;
    public boolean destroyed;
    /**
     * Zero means there is no native view; handlers check this before calling into native
     * rendering.
     */
    public long docHandle;
    public boolean isScrollingStart;
    public ArrayList<ScrollOffsetListener> scrollListeners;
    public ToolHandler toolManager;
    public float zoomLimit;
    // true while a double-tap-and-drag (quick scale) gesture is in progress
    public boolean isDragging;
    public int lastPageOffset;
    public boolean isScaleInProgress;
    public boolean isDragging2;
    // zoom level at the start of the current scale gesture
    public float fitPageScale;
    public float mPivotX;
    public float mPivotY;
    public float mPrevPivotX;
    public float mPrevPivotY;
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
    public float mAccumScale;
    public float mTargetScale;
    public boolean isFlinging;
    public boolean flingEnabled2;
    public PageViewMode currentViewMode;
    public PointF currentMousePosition;
    public int canvasCount;
    public int displayCutoutBottom;
    public int cachedPageEnd;
    public int bottomPage;
    public int curPage;
    public Set<Long> pendingRequestIds;
    public int pageWidth;
    public int pageHeight;
    public int pageExtentWidth;
    public int offsetX;
    public int offsetStartX;
    public int pageExtentHeight;
    public int offsetY;
    public int offsetStartY;
    public RectF mVisibleRect;
    public SparseArray<RectF> mPageRectsF;
    public SparseArray<RectF> mPageBoundsF;
    public double lastZoom;
    public boolean isInitialized;
    public boolean hasRendered;
    // scroll deltas applied on the next layout
    public int mFirstVisiblePage;
    public int mLastVisiblePage;
    public boolean pageSwapPending;
    public boolean directionalLock;
    // directional lock state: 4 undecided, 1 vertical only, 2 horizontal only, 3 both
    public int mAxisLockState;
    public boolean isPageRotated;
    public boolean floatingTilesEnabled;
    public boolean isAnnotEditing;
    public int docVersion;
    public android.graphics.Rect viewRect;
    public android.graphics.Rect contentRect;
    public android.graphics.Rect clientRect;
    public android.graphics.Rect annotRect;
    public android.graphics.Rect canvasOriginRect;
    public android.graphics.Rect mGapRect;
    public RectF drawRect;
    public RectF anchorRect;
    public RectF mScrollRectF;
    public float mPrevPointer0X;
    public float mPrevPointer1X;
    public float mPrevPointer0Y;
    public float mPrevPointer1Y;
    public ModeChangeListener mLayoutListener;
    public boolean isLayoutDirty;
    // Handlers
    public final RenderHandler renderHandler;
    public final RedrawHandler redrawHandler;
    public final SingleTapHandler asyncTileHandler;
    public boolean controlReadyNotified;
    public boolean isAttached;
    public boolean twoFingerPanBlocked;
    public boolean isDocReady;
    public boolean isVerticalLayout;
    public boolean isDocLoading;
    /**
     * Page rectangles per canvas, stored as groups of [page, x1, y1, x2, y2].
     */
    protected SparseArray<double[]> mPageCoords;
    public boolean isAutoCenter;
    public int mLongScrollDuration;
    public int mShortScrollDuration;
    public boolean canPan;
    public boolean canScale;
    public boolean isLayoutRequested;
    public boolean isKeyboardActive;
    public boolean isAnimating2;
    /**
     * Set while tiles must be dropped because memory ran out.
     */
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
    public PageViewMode fallbackViewMode;
    // pair of back and front buffers
    public PageCache.CachedPage[] mPageTiles;
    public int backgroundColorArgb;
    public int defaultPageColor;
    public Paint backgroundPaint;
    public Paint multiplyPaint;
    public boolean isLongPressActive;
    public boolean isInverted;
    public Paint backgroundFillPaint;
    public Paint debugOrangePaint;
    public Paint debugStrokePaint;
    public Paint debugTealPaint;
    public Paint debugPeachPaint;
    public Paint debugRedPaint;
    public Paint debugBluePaint;
    public Paint debugGreenPaint;
    public Paint debugMintPaint;
    public Paint debugLimePaint;
    public Paint debugPaleGreenPaint;
    /**
     * The relevant PageRenderer object.
     */
    protected PageCache pageRenderer;
    // Page tiles
    public NativeDocHolder mTileManager;
    public OverScroller horizontalScroller;
    public OverScroller edgeScroller;
    public android.graphics.Rect mTileRect;
    public android.graphics.Rect dstBitmapRect;
    public RectF mPageRectScratch;
    public RectF dstRect;
    public boolean flingEnabled;
    public boolean pageSwipeEnabled;
    public PageScroller layoutHelper;
    public FlingAnimator flingAnimator;
    public int currentPageIndex;
    public int activeOffset;
    public boolean isRtlLayout;
    public EdgeEffects edgeEffects;
    public long mCallbackHandle;
    public long mJsCallbackHandle;
    public float zoomScale;
    public float fitScale;
    public boolean quickScaleActive;
    public float pivotX;
    public float pivotY;
    public int pagePaddingX;
    public int pagePaddingY;
    public int spacingHorizontal;
    public int spacingVertical;
    public int spacingPadding;
    /**
     * Contains the list of annotations that shouldn't be drawn on the screen.
     */
    public Set<Long> hiddenAnnotIds;
    public int dirtyTileCount;
    public int fitTotalWidth;
    public int edgeOffsetY;
    public int fitTotalHeight;
    public boolean isAnimating3;
    public int pendingRequest;
    public RectF mCacheRect;
    public boolean scrollable;
    public boolean edgeEffectEnabled;
    public int pendingSetPage;
    public ConversionProgress selectionState;
    public float pinchStartZoom;
    // The scale of the pinch so far: the product of the detector's factors, each one from its last event.
    public float pinchScale;
    public float pinchFocusX;
    public float pinchFocusY;
    public float anchorCanvasX;
    public float anchorCanvasY;
    public float anchorScreenX;
    public float anchorScreenY;
    public int anchorCanvasId;
    public boolean scrollPending;
    public float touchDownX;
    public float touchDownY;
    public float touchDownSpan;
    public float lastSpan;
    public float lastScaleFactor;
    public PointF touchDownPoint;
    public boolean isPinching;
    public boolean isLongPressing;
    public int scrollContentWidth;
    public int scrollContentHeight;
    public int canvasOffsetX;
    public int transitionScrollX;
    public int canvasOffsetY;
    public int transitionScrollY;
    public RectF zoomTargetRect;
    public boolean renderingSuspended;
    public boolean annotsSuspended;
    private android.graphics.Rect pageRect;
    private android.graphics.Rect pageRectUnclipped;
    private android.graphics.Rect tileClipRect;
    private android.graphics.Rect tileRect;
    private android.graphics.Rect canvasScreenRect;
    public final UpdateHandler updateHandler;
    public boolean isScrolling;
    public boolean docChanged;
    public boolean isZooming;
    public int scrollState;
    public double defaultZoom;
    public double minRefZoom;
    public double maxRefZoom;
    public Matrix transformMatrix;
    public int renderPassCount;
    public long renderDataHandle;
    public long renderContextHandle;
    public static boolean debug = false;
    public boolean docLoaded;
    public boolean mIsLayoutRequested;
    public int mAnchorPage;
    public float mScaleStart;
    public float mFlingVelocityX;
    public float mFlingVelocityY;
    public int mCurrentCanvasId;
    public float mFitPageScale;
    public int mLastPage;
    public boolean mScaling;
    public PointF mLastTouchPoint;
    public boolean mPinchPending;
    public boolean mDoubleTapPending;
    public PageViewMode mPageViewMode;
    public int mOffsetX;
    public int mOffsetY;
    public int mCurrentPageIndex;
    public int mDisplayCutoutBottom;
    public boolean mIsContinuousMode;
    public RectF mDrawRect;
    public boolean mIsDocReady;
    public boolean mIsFlinging;
    public boolean mIsLongPressActive;
    public boolean mInZoom;
    public boolean mEdgeEffectEnabled;
    public boolean mFlingEnabled;
    public TextSearchListener mDocumentListener;
    public int mActiveOffset;
    public boolean mIsAnimating;
    public Paint mBGPaint;
    public Paint mDebugPaint;
    public Matrix mBitmapMatrix;
    public RectF mRectSrc;
    public RectF mRectDest;
    public boolean mIsKeyboardActive;
    public boolean mSkipUpdateCurrentIndex;
    public int mIsFinishedPending;
    public int mCanvasCount;
    public boolean mIsRtlLayout;
    public static boolean sDebugLineNumbers = false;
    public static int sStackTraceDepth = 2;
    public ArrayList<CanvasSizeListener> mCanvasSizeListeners;
    public float mZoomFactor;
    public float mScaleFactor;
    public Set<Long> mAnnotHandles;
    public int pageBorder;
    public boolean mIsReflowMode;
    public boolean mPageSnapEnabled;
    public boolean isOpenGLSurfaceReady;
    public boolean isAnimating;
    public int mTouchState;
    public CopyOnWriteArrayList<ConversionListener> mConversionListeners;
    public int curWidth;
    public int curHeight;
    public boolean mIsZooming;
    public ArrayList<TextSearchListener> findTextListeners;
    public CopyOnWriteArrayList<ModeChangeListener> listeners;
    public ArrayList<PageRenderListener> pageRenderListeners;
    // zoom focus point used by checkZoomBounds
    public float scaleStart;
    public float anchorX2;
    public float anchorY2;
    public int pointerCount;
    public int currentPageNumber;
    public int savedPage;
    public int anchorCanvas;
    public boolean isFlingEnabled;
    public int pendingCanvas;
    public PageChangeState pageChangeState;
    public int secondaryColor;
    public boolean docReady;
    public Paint borderPaint2;
    public Matrix viewMatrix;
    public long lastMotionTime;
    public boolean needsRefresh;
    public float scaleFactor;
    public boolean gestureHandled2;
    public float pinchDistance;
    public boolean scaleInProgress;
    public int layoutState;
    public boolean viewUpdatePending;
    public boolean isHorizontal;
    public int m_inset_mode;
    public boolean isTakingSnapshot;
    public boolean renderPaused;
    public int isFinishedPending;
    public int scrollMode;
    public boolean scrollEnabled;
    public int borderColor;
    public Paint debugFillSelectedPaint;
    public boolean pendingLayout;
    public float scaleEnd;
    public boolean isVerticalMode;
    public Paint pagePaint;
    public Paint tilePaint;
    public int mRotation;
    public boolean mDownloading;
    public int renderDelay;
    public double mZoom;
    public double mPagePadding;
    public boolean oneColumn;

    // Pages of the document downloaded so far, and its page count once it is open.
    public int pagesDownloaded;
    public int totalPages;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        renderLock = new ReentrantLock();
        layoutLock = new ReentrantLock();
        currentMousePosition = new PointF(0.0f, 0.0f);
        canvasLock = new ReentrantLock();
        canvasCount = 0;
        displayCutoutBottom = 0;
        cachedPageEnd = 3;
        bottomPage = 3;
        curPage = 0;
        pageRects = new SparseArray<>();
        pendingRequestIds = new HashSet<>();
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
        mGapRect = new android.graphics.Rect();
        mDrawRect = new RectF();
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
                        removePageChangeListener(mLayoutListener);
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
                        if (mIsContinuousMode) {
                            offsetY = getPageOffsetX(getCurCanvasId());
                        }
                        if (actualScrollY >= offsetY && isDualPageMode()) {
                            actualScrollY -= offsetY;
                        }
                    } else {
                        if (mIsContinuousMode) {
                            offsetX = getPageOffsetX(getCurCanvasId());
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

                    PageScroller swipe = layoutHelper;
                    swipe.downX = e.getX();
                    swipe.downY = e.getY();
                    swipe.lastX = e.getX();
                    swipe.lastY = e.getY();
                    swipe.prepareScroll();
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
                            if (layoutHelper.isCanvasMismatch || mIsContinuousMode) {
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

                        PageScroller swipe = layoutHelper;
                        if (swipe.gestureActive && swipe.pageTotal != 0) {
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
                            if (view.mIsContinuousMode) {
                                view.refreshCanvasOffsets();
                                if (isVerticalMode(view.presentationMode)) {
                                    view.offsetY = view.getPageOffsetX(view.getCurCanvasId());
                                    view.offsetStartY = view.offsetY;
                                } else {
                                    view.offsetX = view.getPageOffsetX(view.getCurCanvasId());
                                    view.offsetStartX = view.offsetX;
                                }
                            }
                            boolean mismatch = swipe.isCanvasMismatch;
                            // relativeX/Y is the scroll inside the current page; pageScrollX/Y is
                            // where the page edge is, moved on by how far the swipe has already
                            // gone.
                            int relativeX = mismatch && !view.mIsContinuousMode ? scrollX : scrollX - view.offsetStartX;
                            int pageScrollX = !mismatch && !view.mIsContinuousMode
                                    ? view.getScrollX() : view.offsetStartX + Math.abs(swipe.stepCount);
                            int relativeY = mismatch && !view.mIsContinuousMode ? scrollY : scrollY - view.offsetStartY;
                            int pageScrollY = !mismatch && !view.mIsContinuousMode
                                    ? view.getScrollY() : view.offsetStartY + Math.abs(swipe.stepCount);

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
                                            if (scrollX != pageScrollX && !view.mIsContinuousMode && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                callSuperScrollTo(view, pageScrollX, 0);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    } else if (totalX <= -3.0f) {
                                        if (relativeX + view.pageWidth >= view.getViewCanvasWidth() - 1.0f) {
                                            if (scrollX != pageScrollX && !view.mIsContinuousMode && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                callSuperScrollTo(view, pageScrollX, 0);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    }
                                } else if (isVerticalMode(view.presentationMode) && Math.abs(totalY) > Math.abs(totalX)) {
                                    if (totalY >= 3.0f) {
                                        if (relativeY <= 1.0f) {
                                            if (scrollY != pageScrollY && !view.mIsContinuousMode && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                callSuperScrollTo(view, 0, pageScrollY);
                                            }
                                            swipe.pageChanging = true;
                                        }
                                    } else if (totalY <= -3.0f) {
                                        if (relativeY + view.pageHeight >= view.getViewCanvasHeight() - 1.0f) {
                                            if (scrollY != pageScrollY && !view.mIsContinuousMode && !swipe.edgeScrolled) {
                                                swipe.edgeScrolled = true;
                                                callSuperScrollTo(view, 0, pageScrollY);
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
                                swipe.prerenderPage(swipe.focusPage);
                                if (swipe.hasNextPage(swipe.currentPage, swipe.focusPage)) {
                                    swipe.prerenderPage(swipe.getNextPageOf(swipe.focusPage));
                                }
                                if (swipe.hasPreviousPage(swipe.currentPage, swipe.focusPage)) {
                                    swipe.prerenderPage(swipe.getPreviousPageOf(swipe.focusPage));
                                }
                                if (isVerticalMode(view.presentationMode)) {
                                    int step;
                                    if (moveY < 0.0f) {
                                        swipe.flingUp = false;
                                        // Nothing is left to scroll toward the start; on the first
                                        // two pages this pulls the edge glow instead, with
                                        // strength equal to drag / view height.
                                        if (pageScrollY <= 0) {
                                            int page = swipe.currentPage;
                                            if (page == 1 || page == 2) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(-1, Math.abs(moveY) / view.pageHeight);
                                                }
                                            }
                                            step = 0;
                                        } else {
                                            // The step is limited so the scroll can never go past
                                            // the top of the swipe range, for example a drag of
                                            // -40 with 25 px left moves -25.
                                            step = Math.max(-pageScrollY, (int) moveY);
                                            swipe.stepCount += step;
                                        }
                                        int currentScrollY = view.getScrollY();
                                        // A zero-duration startScroll only places the scroller;
                                        // the redraw that follows reads the new position.
                                        view.edgeScroller.startScroll(0, currentScrollY, 0, step, 0);
                                        needsRedraw = true;
                                    } else if (!(moveY > 0.0f)) {
                                        needsRedraw = false;
                                    } else {
                                        swipe.flingUp = true;
                                        int remaining;
                                        if (view.mIsContinuousMode) {
                                            // Space left to scroll: with several canvases it is
                                            // measured from the current scroll and the page gap is
                                            // kept out; otherwise from the page edge.
                                            remaining = view.canvasHeight - view.pageHeight
                                                    - (int) view.layoutHelper.edgeSlop - view.getScrollY();
                                        } else {
                                            remaining = (swipe.isCanvasMismatch ? view.pageExtentHeight : view.canvasHeight)
                                                    - pageScrollY - view.pageHeight;
                                        }
                                        if (remaining <= 0) {
                                            // Only the last page shows the end edge effect;
                                            // earlier pages simply stop at 0 until the swipe moves
                                            // on.
                                            if (swipe.currentPage == swipe.pageTotal) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(1, Math.abs(moveY) / view.pageHeight);
                                                    view.edgeEffects.setEdgeReached(true);
                                                }
                                            }
                                            step = 0;
                                        } else {
                                            step = Math.min(remaining, (int) moveY);
                                            swipe.stepCount += step;
                                        }
                                        int currentScrollY = view.getScrollY();
                                        view.edgeScroller.startScroll(0, currentScrollY, 0, step, 0);
                                        needsRedraw = true;
                                    }
                                    // passedPage is set once the scroll has moved more than one
                                    // view length from the starting canvas, meaning the next page
                                    // is fully reached.
                                    if (!swipe.passedPage
                                            && Math.abs(view.getPageOffsetX(swipe.startCanvas) - view.getScrollY()) > view.pageHeight) {
                                        swipe.passedPage = true;
                                    }
                                } else {
                                    int step;
                                    if (moveX < 0.0f) {
                                        swipe.flingLeft = false;
                                        if (pageScrollX > 0) {
                                            step = Math.max(-pageScrollX, (int) moveX);
                                            swipe.stepCount += step;
                                        } else {
                                            boolean atEdge;
                                            // In right-to-left layout the start and end pages swap
                                            // sides, so the edge checks for left and right drags
                                            // are mirrored.
                                            if (!view.isRtlLayout) {
                                                int page = swipe.currentPage;
                                                atEdge = page == 1 || page == 2;
                                            } else {
                                                atEdge = swipe.currentPage == swipe.pageTotal;
                                            }
                                            if (atEdge) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(-1, Math.abs(moveX) / view.pageWidth);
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
                                        swipe.flingLeft = true;
                                        int remaining;
                                        if (view.mIsContinuousMode) {
                                            remaining = view.canvasWidth - view.pageWidth
                                                    - (int) view.layoutHelper.edgeSlop - view.getScrollX();
                                        } else {
                                            remaining = (swipe.isCanvasMismatch ? view.pageExtentWidth : view.canvasWidth)
                                                    - pageScrollX - view.pageWidth;
                                        }
                                        if (remaining > 0) {
                                            step = Math.min(remaining, (int) moveX);
                                            swipe.stepCount += step;
                                        } else {
                                            boolean atEdge;
                                            if (!view.isRtlLayout) {
                                                atEdge = swipe.currentPage == swipe.pageTotal;
                                            } else {
                                                int page = swipe.currentPage;
                                                atEdge = page == 1 || page == 2;
                                            }
                                            if (atEdge) {
                                                ToolHandler tool = view.toolManager;
                                                if (tool != null) {
                                                    tool.onPullEdgeEffects(1, Math.abs(moveX) / view.pageWidth);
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
                                            && Math.abs(view.getPageOffsetX(swipe.startCanvas) - view.getScrollX()) > view.pageWidth) {
                                        swipe.passedPage = true;
                                    }
                                }
                                // BEGIN is posted only once per swipe; removeMessages drops a
                                // duplicate that is still queued.
                                if (!swipe.scrollNotified) {
                                    view.mScrollState = PageChangeState.BEGIN;
                                    view.pageChangeHandler.removeMessages(0);
                                    view.pageChangeHandler.sendEmptyMessage(0);
                                    swipe.scrollNotified = true;
                                }
                                // The page shown is kept between 1 and pageCount.
                                if (swipe.targetPage <= 0) {
                                    swipe.targetPage = 1;
                                }
                                if (swipe.targetPage > swipe.pageTotal) {
                                    swipe.targetPage = swipe.pageTotal;
                                }
                            } else {
                                needsRedraw = false;
                            }
                            if (needsRedraw) {
                                view.invalidate();
                            }
                        }
                        if (isInSlideTransition()) {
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
                    double[] screenPt = pagePointToScreen2(anchorPageX, anchorPageY, anchorPage);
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
                            if (!(Math.abs(layoutHelper.stepCount) < layoutHelper.pageSwipeDistance) || layoutHelper.animating) {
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
                            // From here the factor is the whole pinch's, so that it applies to the zoom it began at.
                            scaleFactor = pinchScale *= scaleFactor;

                            // if we hit the min or max zoom limit, we stop setting new zoom levels
                            float targetScale;
                            // In quick-scale drags, once the min or max zoom is hit the last
                            // target scale is kept, so the zoom stays still instead of bouncing at
                            // the limit.
                            if (isDragging) {
                                if (isFlinging && flingEnabled2) {
                                    targetScale = mTargetScale;
                                    if (debugEnabled) {
                                        Log.d(TAG, "scale: HIT MIN AND ABOVE");
                                    }
                                } else {
                                    targetScale = scaleFactor;
                                }
                                if (!isFlinging && animating) {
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
                        if (Math.abs(layoutHelper.stepCount) < layoutHelper.pageSwipeDistance && !layoutHelper.animating) {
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
                    float scaleFactor = pinchScale;
                    // The final zoom uses the same base as onScale: the quick-scale target when
                    // dragging, otherwise the scale of the whole pinch.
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
        renderFinishedHandler = new RenderFinishedHandler(this);
        redrawHandler = new RedrawHandler(this);
        layoutCompleteHandler = new LayoutCompleteHandler(this);
        pageChangeHandler = new PageChangeHandler(this);
        loadProgressHandler = new LoadProgressHandler(this);
        longPressHandler = new LongPressHandler(this);
        gestureEndHandler = new GestureEndHandler(this);
        asyncTileHandler = new SingleTapHandler(this);
        customEventHandler = new CustomEventHandler(this);
        searchHandler = new SearchHandler(this);
        docEventHandler = new DocEventHandler(this);
        controlMessageHandler = new ControlMessageHandler(this);
        pageRenderHandler = new PageRenderHandler(this);
        actionHandler = new ActionHandler(this);
        progressHandler = new ProgressHandler(this);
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
        renderingListener = null;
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
        edgeScroller = new OverScroller(context);
        mBitmapMatrix = new Matrix();
        drawMatrix = new Matrix();
        mTileRect = new android.graphics.Rect();
        dstBitmapRect = new android.graphics.Rect();
        mRectSrc = new RectF();
        mRectDest = new RectF();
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
        layoutHelper = new PageScroller(longAnimTime, 1000);
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        flingAnimator = new FlingAnimator(shortAnimTime);
        currentPageIndex = 0;
        activeOffset = 0;
        isRtlLayout = false;
        edgeEffects = new EdgeEffects(this);
        requestRenderHandler = new RequestRenderHandler(this);
        updateHandler = new UpdateHandler(this);
        selectionState = new ConversionProgress(this);
        hiddenAnnotIds = new HashSet<>();
        visibleRect = new android.graphics.Rect();
        pageRect = new android.graphics.Rect();
        pageRectUnclipped = new android.graphics.Rect();
        tileClipRect = new android.graphics.Rect();
        tileRect = new android.graphics.Rect();
        canvasScreenRect = new android.graphics.Rect();
        viewportRect = new RectF();
        zoomTargetRect = new RectF();

        long maxMemoryMb;
        try {
            // If native setup throws, the constructor returns early and leaves the rest unset: no
            // cache size, debug flag change or rect pool fill.
            long[] handles = PDFViewCtrlCreate(new RenderCallback());
            docHandle = handles[0];
            mCallbackHandle = handles[1];
            mJsCallbackHandle = SetJavaScriptEventCallback(docHandle, new JavaScriptCallback(context), null);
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
        RectPool pool = RectPool.instance;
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

    // Runs the delayed long-press action on the stored down event
    public static final class LongPressHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the view alive; once it is
         * collected, pending messages do nothing.
         */
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // The stored down event is passed as is, and longPressHandled is set only after
                // the action returns.
                ctrl.handleLongPress(ctrl.lastMotionEvent);
                ctrl.longPressHandled = true;
            }
        }

        public LongPressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    // Dismisses the loading progress dialog once a page or the whole document is available
    /**
     * what == 0 does nothing beyond requiring a listener. Any other what closes the host's
     * progress dialog, but only after a PAGE or FINISHED event.
     */
    public static final class LoadProgressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                DocumentLoadListener listener = ctrl.documentLoadListener;
                if (listener != null) {
                    // A message with what 0 returns without touching the dialog; every other value
                    // goes on to the cast below.
                    if (message.what == 0) {
                        Objects.requireNonNull(listener);
                        return;
                    }
                    // The cast requires the load listener to be a LoadProgressController; any
                    // other listener type throws ClassCastException here.
                    LoadProgressController controller = (LoadProgressController) listener;
                    ProgressDialog dialog = controller.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        DocEventType state = controller.loadState;
                        // The dialog is dismissed only once at least one page is ready or loading
                        // has finished; earlier states leave it showing.
                        if (state == DocEventType.PAGE || state == DocEventType.FINISHED) {
                            controller.progressDialog.dismiss();
                        }
                    }
                }
            }
        }

        public LoadProgressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    // Notifies layout listeners once a pending layout change has completed
    public static final class LayoutCompleteHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // Iterating a CopyOnWriteArrayList lets listeners add or remove themselves during
                // onLayoutChanged without a ConcurrentModificationException.
                CopyOnWriteArrayList<LayoutListener> list = ctrl.layoutListeners;
                // layoutPending is cleared before listeners run, so a listener that starts another
                // layout can set it again and get its own notification.
                if (list != null && ctrl.layoutPending) {
                    ctrl.layoutPending = false;
                    for (LayoutListener listener : list) {
                        listener.onLayoutChanged();
                    }
                }
                // The render state is finished on every message, even when no layout was pending
                // or the list is null.
                ctrl.selectionState.update();
            }
        }

        public LayoutCompleteHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class RequestRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        /**
         * Each call marks a render as requested but queues at most one message, so bursts of
         * requests collapse into a single pass on the handler's thread.
         */
        public final void request() {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.renderRequested = true;
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            // A zero viewImpl is treated as "no native view", so queued requests are dropped
            // rather than rendered.
            if (ctrl != null && ctrl.docHandle != 0L) {
                // The page layout is refreshed before the render request on every handled message.
                ctrl.refreshCanvasOffsets();
                try {
                    // the native call may raise PDFNetException without declaring it
                    if (false) {
                        throw (PDFNetException) null;
                    }
                    // Any PDFNetException from the request is swallowed, so a failed render leaves
                    // no trace here and the next request simply tries again.
                    ctrl.requestRender();
                } catch (PDFNetException e) {}
            }
        }

        public RequestRenderHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class RenderFinishedHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // The update runs for every message, while the rendering listener is told only
                // when what is 1.
                ctrl.onRenderingUpdated();
                if (message.what == 1) {
                    RenderingListener listener = ctrl.renderingListener;
                    if (listener != null) {
                        listener.onRenderingFinished();
                    }
                    ToolHandler toolManager = ctrl.toolManager;
                    if (toolManager != null) {
                        toolManager.onRenderingFinished();
                    }
                }
            }
        }

        public RenderFinishedHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public interface LayoutListener {
        void onLayoutChanged();
    }

    public interface CanvasSizeListener {
        /**
         * Method called when the size of the canvas changes.
         */
        void onCanvasSizeChanged();
    }

    public interface ActionListener {
        void onActionCompleted(Action action);
    }

    public interface PageUpdateListener {
        void onPagesUpdated(int type, int[] pages, int first, int second);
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

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        /**
         * -1 is a valid SparseArray key, so NOT_DEFINED is found by fromValue like the others.
         */
        NOT_DEFINED(-1);

        /**
         * Declared before the static block, so the map exists when the block fills it; the
         * capacity of 5 matches the five constants.
         */
        public static SparseArray<PageViewMode> modesByValue = new SparseArray<>(5);
        public final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                modesByValue.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        public static PageViewMode fromValue(int value) {
            // SparseArray.get returns null for an unknown value, so callers get null rather than
            // NOT_DEFINED for unmapped numbers.
            return modesByValue.get(value);
        }
    }

    public interface PageChangeListener {
        /**
         * Callback method invoked when the page changes.
         *
         * @param oldPage The old page that was shown.
         * @param curPage The new page that is shown.
         * @param eventType The type of the page event that occurred
         */
        void onPageEvent(int oldPage, int curPage, PageChangeState eventType);
    }

    public interface ModeChangeListener {
        /**
         * @param mode    - the load status
         * @param pageNum - page number
         */
        void onModeChanged(LoadStatus mode, int pageNum);
    }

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
        flingAnimator.isAnimating = true;

        if (mIsContinuousMode) {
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

        flingAnimator.animate(mVisibleRect, canvasRect, mPageRectsF, mPageBoundsF);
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
                progress.pendingPageIndex = -1;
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
            flingAnimator.isAnimating = true;

            if (mIsContinuousMode) {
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

            // The animation is set up only when the zoom was applied. If it failed, no animate
            // call follows and the animator is idle again, so gestures are not eaten.
            if (!outcome) {
                flingAnimator.isAnimating = false;
            } else {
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

                flingAnimator.animate(mVisibleRect, canvasRect, mPageRectsF, mPageBoundsF);
                isAnimating3 = true;
            }
        }
        return outcome;
    }

    @Override
    public int computeHorizontalScrollRange() {
        if (mIsContinuousMode) {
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
                    layoutHelper.startPage = !layoutHelper.flingUp ? layoutHelper.maxPageOnCanvas(startPage) : layoutHelper.minPageOnCanvas(startPage);
                }
            } else {
                if (docWidth > pageWidth) {
                    layoutHelper.startPage = !layoutHelper.flingLeft ? layoutHelper.maxPageOnCanvas(startPage) : layoutHelper.minPageOnCanvas(startPage);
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
                layoutHelper.pendingPage = -1;
                // The slide has landed: scrolls and taps are the view's again, and the page listeners hear its end.
                layoutHelper.pageChanging = layoutHelper.animating = layoutHelper.overscrollPending = false;
                mScrollState = PageChangeState.END;
                pageChangeHandler.sendEmptyMessage(0);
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
                        if (mIsContinuousMode) {
                            this.offsetY = getPageOffsetX(getCurCanvasId());
                        }
                        offsetY = this.offsetY;
                    } else {
                        if (mIsContinuousMode) {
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
                // The native view moves along, so that it draws, and counts the current page, where the fling went.
                scrollBy(scroller.getCurrX() + offsetX - getScrollX(), scroller.getCurrY() + offsetY - getScrollY());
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
        if (mIsContinuousMode) {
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
                    // The page box lookup ran under a read lock, released here only if it was
                    // taken.
                    releaseDocLockRead();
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
                            + " ran out of memory", getCallerLineNumber(true));
                } else {
                    Log.e("PDFNet", "Rotate thumbnail for page " + page_num + " ran out of memory");
                }
                // After an out-of-memory error the uncropped cached bitmap is returned, and an
                // update is scheduled to take another try later.
                redrawHandler.scheduleUpdate();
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

    public static final class ControlMessageHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            // The weak reference lets the view be collected while messages are queued; messages
            // are dropped once it is gone or has no listener.
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null || ctrl.errorListener == null)
                return;

            Object m = msg.obj;
            // Only Vector payloads are forwarded, and their first element is taken as the message
            // string.
            if (m instanceof Vector) {
                Vector<Object> vString = (Vector<Object>) msg.obj;
                String s = (String) vString.elementAt(0);
                ctrl.errorListener.onError(s);
            }

            return;
        }

        public ControlMessageHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }
    }

    /**
     * Called when tiles have been rendered.
     */
    public interface TileRenderListener {
        void onTilesRendered(int status, int[] pages, int x, int y);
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
        if (edgeEffectEnabled && layoutHelper.pageChanging) {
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
            // A side that the clipping turned negative lies outside the viewport: the page shows no
            // area there.
            double trueArea = Math.max(0, h) * Math.max(0, v);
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
        if (mIsContinuousMode) {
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
        return layoutHelper.pageChanging ? layoutHelper.scrollXTarget : 0;
    }

    public int getSlidingScrollY() {
        PageScroller layoutHelper = this.layoutHelper;
        return layoutHelper.pageChanging ? layoutHelper.scrollYTarget : 0;
    }

    /**
     * Returns the vertical scroll position.
     */
    public int getVScrollPos() {
        if (mIsContinuousMode) {
            return getVScrollPos2();
        }
        return getScrollY();
    }

    /**
     * While sliding between canvases, returns the pages of the current, previous and next canvas.
     */
    public int[] getVisiblePagesInTransition() {
        if (layoutHelper.pageChanging) {
            // When content is wider than the view and not in sliding mode, the scroll position
            // saved for the transition is used instead of the live scroll.
            int scrollX = pageWidth != scrollContentWidth && !mIsContinuousMode ? transitionScrollX : getScrollX();
            int scrollY = pageHeight != scrollContentHeight && !mIsContinuousMode ? transitionScrollY : getScrollY();
            int canvasId;
            if (isVerticalMode(presentationMode)) {
                canvasId = findPageAtPosition(scrollY);
            } else {
                canvasId = findPageAtPosition(scrollX);
            }
            int prevCanvas = layoutHelper.getPreviousPageOf(canvasId);
            int nextCanvas = layoutHelper.getNextPageOf(canvasId);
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
        if (isDualPageMode()) {
            if (isVerticalMode(presentationMode)) {
                if (mIsContinuousMode) {
                    canvasOffsetY = getPageOffsetX(getCurCanvasId());
                }
                scrollY -= (float) canvasOffsetY;
            } else {
                if (mIsContinuousMode) {
                    canvasOffsetX = getPageOffsetX(getCurCanvasId());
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
        return layoutHelper.pageChanging && (layoutHelper.pageChanging || layoutHelper.animating || layoutHelper.overscrollPending);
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
                    canvasLeft = getPageOffsetX(canvasId);
                }
                int currentScrollY = getScrollY();
                int canvasTop;
                if (vertical) {
                    canvasTop = getPageOffsetX(canvasId);
                } else {
                    canvasTop = 0;
                }
                int currentScrollX = getScrollX();
                PageScroller layoutHelper = this.layoutHelper;
                int slideCanvasId = layoutHelper.originalCanvas;
                int shiftX;
                int shiftY;
                // In sliding mode the current canvas is shifted by the slide scroll along the
                // cross axis; later canvases are not shifted; earlier canvases are shifted to
                // their far end so they appear scrolled to the end.
                if (mIsContinuousMode) {
                    if (canvasId == slideCanvasId) {
                        if (vertical) {
                            shiftX = layoutHelper.scrollXTarget;
                            shiftY = 0;
                        } else {
                            shiftY = layoutHelper.scrollYTarget;
                            shiftX = 0;
                        }
                    } else if (canvasId >= slideCanvasId) {
                        shiftX = 0;
                        shiftY = 0;
                    } else if (vertical) {
                        shiftX = Math.max(0, getPageNumberFromRect(pageCoords) - pageWidth);
                        shiftY = 0;
                    } else {
                        shiftY = Math.max(0, findPageIndex(pageCoords) - pageHeight);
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
                } else if (!layoutHelper.pageChanging && !layoutHelper.animating && !layoutHelper.overscrollPending
                        || canvasId != slideCanvasId) {
                    shiftX = 0;
                    shiftY = 0;
                } else {
                    shiftX = layoutHelper.scrollXTarget;
                    shiftY = layoutHelper.scrollYTarget;
                }
                if (vertical) {
                    canvasScreenRect.set(currentScrollX, canvasTop, pageWidth + currentScrollX, pageHeight + canvasTop);
                } else {
                    canvasScreenRect.set(canvasLeft, currentScrollY, pageWidth + canvasLeft, pageHeight + currentScrollY);
                }
                for (int offset = 0; offset < length; offset += 5) {
                    int page = (int) pageCoords[offset];
                    int left = canvasScreenRect.left;
                    int top = canvasScreenRect.top;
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
                if (!mIsContinuousMode && (shiftX > 0 || shiftY > 0)) {
                    if (vertical) {
                        mGapRect.set(0, canvasTop - shiftY, pageWidth, canvasTop);
                    } else {
                        mGapRect.set(canvasLeft - shiftX, 0, canvasLeft, pageHeight);
                    }
                    canvas.drawRect(mGapRect, backgroundFillPaint);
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
        ToolHandler listener = toolManager;
        if (listener != null) {
            listener.onDestroy();
        }
        // docLock is held for the whole teardown and released in finally, even if closing fails.
        docLock.lock();
        try {
            AlertDialog dialog = actionDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception exception) {}
        try {
            cancelPendingUpdates();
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
            cancelPendingUpdates();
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
                if (mIsContinuousMode) {
                    canvasOffsetY = getPageOffsetX(getCurCanvasId());
                }
                // Offset is the scroll within the current canvas; a one-pixel tolerance on each
                // side counts as reaching the edge.
                int offset = getScrollY() - canvasOffsetY;
                if (forward) {
                    if (getHeight() + offset >= scrollContentHeight - 1.0F) {
                        if (page < getPageCount()) {
                            PageScroller slider = this.layoutHelper;
                            slider.stop();
                            slider.scrollToPageIndex(this.layoutHelper.getNextPageOf(getCurCanvasId()), 0);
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
                        slider.scrollToPageIndex(this.layoutHelper.getPreviousPageOf(getCurCanvasId()), 0);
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
                if (mIsContinuousMode) {
                    canvasOffsetX = getPageOffsetX(getCurCanvasId());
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
                                target = this.layoutHelper.getNextPageOf(getCurCanvasId());
                            } else {
                                slider = this.layoutHelper;
                                slider.stop();
                                target = this.layoutHelper.getPreviousPageOf(getCurCanvasId());
                            }
                            slider.scrollToPageIndex(target, 0);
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
                            target = this.layoutHelper.getPreviousPageOf(getCurCanvasId());
                        } else {
                            slider = this.layoutHelper;
                            slider.stop();
                            target = this.layoutHelper.getNextPageOf(getCurCanvasId());
                        }
                        slider.scrollToPageIndex(target, 0);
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
            invalidateLayout();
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
                SetDoc(docHandle, doc.handle);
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
        ToolHandler listener = toolManager;
        if (listener != null) {
            // The ready flag is set before the callback, so a listener that checks it sees the
            // control as ready.
            controlReadyNotified = true;
            listener.onControlReady();
        }
        isDocSetInitialized = true;
        // These flags plus requestLayout make the next layout pass rebuild for the new document.
        docChanged = true;
        layoutPending = true;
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

    public interface ConversionListener {
        void onConversionDone(DocEventType type, int totalPages, int pageNum, int status, String errMsg);
    }

    public enum AdminUndoMode {
        ADMIN_UNDO_OTHERS(1),
        ADMIN_UNDO_OWN(2);

        /**
         * Maps the native integer code back to the enum constant.
         */
        public static final SparseArray<AdminUndoMode> lookup = new SparseArray<>(2);
        public final int code;

        static {
            for (AdminUndoMode mode : values()) {
                lookup.put(mode.code, mode);
            }
        }

        AdminUndoMode(int code) {
            this.code = code;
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

    public boolean beginScale(ScaleGestureDetector detector) {
        mScaling = false;

        if (!isInitialized)
            return false;
        boolean lockRotate;

        // In page-sliding (non-continuous) mode a pinch can start only when the slide offset is
        // under the threshold and no animation runs. The view then snaps to the page under the
        // focus point first. A pinch during annotation creation, or mid-slide, is refused.
        if (pageSwipeEnabled && !isContinuousMode(presentationMode) && layoutHelper.pageChanging && document != null) {
            if (!isAnnotEditing || toolManager == null || !toolManager.isCreatingAnnotation()) {
                if (Math.abs(layoutHelper.stepCount) < layoutHelper.pageSwipeDistance && !layoutHelper.animating) {
                    snapToPage(getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                    layoutHelper.flingDone = true;
                    lockRotate = false;
                } else {
                    lockRotate = true;
                }
            } else {
                lockRotate = true;
            }
        } else {
            lockRotate = false;
        }

        if (lockRotate) {
            return false;
        }
        selectionState.hideProgress();
        // If the tool manager consumes the scale start, no render cancelling or zoom state setup
        // happens here.
        if (toolManager != null && toolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
            isEnabled = true;
            return true;
        }
        if (document != null) {
            // Pending render requests are dropped and native rendering is cancelled before zooming
            // starts. Cancel failures are ignored so the pinch still begins.
            renderHandler.removeMessages(0);

            if (docHandle != 0) try {
                CancelRenderingAsync(docHandle);
            } catch (Exception ignore) {
            }

            // Defaults cover continuous mode: canvas id 1 through the last page.
            mCurrentCanvasId = 1;
            mLastPage = getPageCount();
            if (!isContinuousMode(presentationMode)) {
                int curCanvasId = GetCurCanvasId(docHandle);
                double[] pages = GetPageRectsOnCanvas(docHandle, curCanvasId);
                if (pages.length > 0) {
                    mCurrentCanvasId = (int) pages[0];
                    // Page rects come in groups of five (page number, left, top, right, bottom),
                    // so the first entry's page number is at index 0 and the last group's page
                    // number is at length - 5. A 3-page canvas gives 15 values, and the last page
                    // number sits at index 10.
                    mLastPage = (int) pages[pages.length - 5];
                }
            }

            mIsDocReady = true;

            beginScrollAt(detector.getFocusX(), detector.getFocusY());

            // -1 marks these values as not yet computed for this gesture.
            mTargetScale = -1;
            isDragging2 = false;
            mPrevPivotX = -1;
            mPrevPivotY = -1;
            // A single gesture-end message is kept pending. Earlier ones are removed and a new one
            // is posted 1000 ms later.
            gestureEndHandler.removeMessages(0);
            gestureEndHandler.sendEmptyMessageDelayed(0, 1000);
        }
        return true;
    }

    public final boolean drawThumbnail(Canvas canvas, int pageNum, boolean renderBitmaps) {
        boolean vertical = isVerticalMode(presentationMode);
        try {
            int left = vertical ? 0 : getPageOffsetX(pageNum);
            int top = vertical ? getPageOffsetX(pageNum) : 0;
            int extraLeft, extraTop;
            // Each page entry holds five values: page number, left, top, right, bottom.
            double[] pViews = mPageCoords.get(pageNum);
            if (pViews == null)
                return false; // pageCoords for pageNum not yet loaded/available
            // Segments past the last full group of five are ignored.
            int segments = pViews.length / 5;

            int curPage = layoutHelper.originalCanvas;
            if (mIsContinuousMode) {
                if (vertical) {
                    if (pageNum == curPage) {
                        extraLeft = layoutHelper.scrollXTarget;
                        extraTop = layoutHelper.stepCount + layoutHelper.scrollYTarget - top;
                    } else if (pageNum < curPage) {
                        extraTop = layoutHelper.stepCount + layoutHelper.scrollYTarget - top;
                        extraLeft = 0;
                    } else {
                        extraLeft = 0;
                        extraTop = 0;
                    }
                    if (pageNum < curPage)
                        extraLeft = Math.max(0, getPageNumberFromRect(pViews) - pageWidth);

                    if (pageNum != curPage) {
                        // Integer.MIN_VALUE marks "no saved scroll for this page". Any saved
                        // value, including 0 or negatives, overrides the computed offset.
                        int scrollOffset = savedScrollX.get(pageNum, Integer.MIN_VALUE);
                        if (scrollOffset != Integer.MIN_VALUE)
                            extraLeft = scrollOffset;
                    }

                } else /* horizontal mode */ {
                    if (pageNum == curPage) {
                        extraLeft = layoutHelper.stepCount + layoutHelper.scrollXTarget - left;
                        extraTop = layoutHelper.scrollYTarget;
                    } else if (((pageNum < curPage) && !mIsRtlLayout) || ((pageNum > curPage) && mIsRtlLayout)) {
                        extraLeft = layoutHelper.stepCount + layoutHelper.scrollXTarget - left;
                        extraTop = 0;
                    } else {
                        extraTop = 0;
                        extraLeft = 0;
                    }
                    if (pageNum < curPage)
                        extraTop = Math.max(0, findPageIndex(pViews) - pageHeight);

                    if (pageNum != curPage) {
                        int scrollOffset = savedScrollY.get(pageNum, Integer.MIN_VALUE);
                        if (scrollOffset != Integer.MIN_VALUE)
                            extraTop = scrollOffset;
                    }
                }
            } else {
                extraLeft = 0;
                extraTop = 0;
                // Outside continuous mode only the current page is shifted, and only while a
                // slide, fling or snap is in progress.
                if (pageNum == curPage && (layoutHelper.pageChanging || layoutHelper.animating || layoutHelper.overscrollPending)) {
                    extraLeft = layoutHelper.scrollXTarget;
                    extraTop = layoutHelper.scrollYTarget;
                }
            }

            boolean writtenToCanvas = false;

            for (int jj = 0; jj < segments; ++jj) {

                Bitmap bmp = null;
                int pageIdToRender = (int) pViews[jj * 5];
                if (renderBitmaps) {
                    bmp = getPageBitmap(pageIdToRender, mDrawRect);
                }
                boolean bDrawn = false;
                if (bmp != null) {
                    // success in loading bitmap from memory.
                    float bpw = bmp.getWidth();
                    float bph = bmp.getHeight();

                    // compute position and size of the bitmap first.
                    float sl = (float) pViews[jj * 5 + 1];
                    float st = (float) pViews[jj * 5 + 2];
                    float sr = (float) pViews[jj * 5 + 3];
                    float sb = (float) pViews[jj * 5 + 4];
                    float sw = sr - sl;
                    float sh = sb - st;

                    canvas.save();
                    try {
                        canvas.clipRect((float) pViews[jj * 5 + 1] + left - ((mIsContinuousMode) ? 0 : extraLeft),
                                (float) pViews[jj * 5 + 2] + top - ((mIsContinuousMode) ? 0 : extraTop),
                                (float) pViews[jj * 5 + 3] + left - ((mIsContinuousMode) ? 0 : extraLeft),
                                (float) pViews[jj * 5 + 4] + top - ((mIsContinuousMode) ? 0 : extraTop),
                                Region.Op.INTERSECT);

                        // mDrawRect holds the bitmap's margins around the page, in bitmap pixels;
                        // extend the page rect by them to get where the whole bitmap lands.
                        float scaleX = sw / (bpw - mDrawRect.left - mDrawRect.right);
                        float dl = sl - mDrawRect.left * scaleX;
                        float dr = mDrawRect.right * scaleX + sr;
                        float scaleY = sh / (bph - mDrawRect.top - mDrawRect.bottom);
                        float dt = st - mDrawRect.top * scaleY;
                        float db = mDrawRect.bottom * scaleY + sb;
                        float dw = dr - dl;
                        float dh = db - dt;

                        // The destination is cut to the visible window, starting at
                        // extraLeft/extraTop and spanning mPageWidth x mPageHeight. The matching
                        // source rect below keeps the same fraction of the bitmap, so only the
                        // visible part is sampled.
                        float cut_dl = Math.max(extraLeft, dl);
                        float cut_dt = Math.max(extraTop, dt);
                        float cut_dr = Math.min(pageWidth + extraLeft, dr);
                        float cut_db = Math.min(pageHeight + extraTop, db);

                        // The source cut is proportional. If the cut starts a quarter of the way
                        // across dw, it starts a quarter of the way across the bitmap width.
                        float cut_sl = ((cut_dl - dl) / dw) * bpw;
                        float cut_st = ((cut_dt - dt) / dh) * bph;
                        float cut_sr = ((cut_dr - dl) / dw) * bpw;
                        float cut_sb = ((cut_db - dt) / dh) * bph;

                        float cut_scl = cut_dl + left - (mIsContinuousMode ? 0 : extraLeft);
                        float cut_sct = cut_dt + top - (mIsContinuousMode ? 0 : extraTop);
                        float cut_scr = cut_dr + left - (mIsContinuousMode ? 0 : extraLeft);
                        float cut_scb = cut_db + top - (mIsContinuousMode ? 0 : extraTop);

                        mRectSrc.set(cut_sl, cut_st, cut_sr, cut_sb);
                        mRectDest.set(cut_scl, cut_sct, cut_scr, cut_scb);

                        // setRectToRect returns false when the source rect is empty, for example
                        // when the cut leaves nothing visible. In that case the page falls through
                        // to the plain background rect below.
                        if (mBitmapMatrix.setRectToRect(mRectSrc, mRectDest, Matrix.ScaleToFit.CENTER)) {
                            // Filtering is switched on only for this draw and then off again, so
                            // later plain rect fills with the shared paint are unaffected.
                            backgroundPaint.setFilterBitmap(true);
                            canvas.drawBitmap(bmp, mBitmapMatrix, backgroundPaint);
                            backgroundPaint.setFilterBitmap(false);
                            if (debug) {
                                canvas.drawRect(mRectDest, mDebugPaint);
                            }
                            bDrawn = true;
                        }
                    } finally {
                        canvas.restore();
                    }
                }

                // With no bitmap, or nothing drawn, the page slot is filled with the background.
                // If this page is the one awaiting conversion, the progress indicator is placed
                // over its rect.
                if (!bDrawn) {
                    float dl = ((float) pViews[jj * 5 + 1] + left - ((mIsContinuousMode) ? 0 : extraLeft));
                    float dt = ((float) pViews[jj * 5 + 2] + top - ((mIsContinuousMode) ? 0 : extraTop));
                    float dr = ((float) pViews[jj * 5 + 3] + left - ((mIsContinuousMode) ? 0 : extraLeft));
                    float db = ((float) pViews[jj * 5 + 4] + top - ((mIsContinuousMode) ? 0 : extraTop));
                    canvas.drawRect(dl, dt, dr, db, backgroundPaint);
                    if (pageIdToRender == selectionState.pendingPageIndex) {
                        ConversionProgress.setProgressVisible(selectionState, true);
                        ConversionProgress.updateRect(selectionState, dl, dt, dr, db);
                        writtenToCanvas = true;
                    }
                }
            }

            // while sliding between pages, cover the slots of the neighbouring pages
            if (!mIsContinuousMode
                    && pageNum == layoutHelper.originalCanvas
                    && layoutHelper.pageChanging
                    && !layoutHelper.animating) {
                // The gap rects are one page-size slot after and one before the current page,
                // along the scroll axis.
                if (vertical) {
                    mGapRect.set(0, top + pageHeight, pageWidth, (pageHeight << 1) + top);
                } else
                    mGapRect.set(left + pageWidth, 0, (pageWidth << 1) + left, pageHeight);

                canvas.drawRect(mGapRect, backgroundFillPaint);
                if (vertical) {
                    mGapRect.set(0, top - pageHeight, pageWidth, top);
                } else
                    mGapRect.set(left - pageWidth, 0, left, pageHeight);
                canvas.drawRect(mGapRect, backgroundFillPaint);
            }
            // True only when the pending conversion page was painted as a placeholder. A drawn
            // bitmap alone returns false.
            return writtenToCanvas;
        } catch (Exception ex) {
            Log.e("PDFNet", "drawThumbnailForCanvas error for canvas " + pageNum + ": " + ex.toString());
        }
        return false;
    }

    public boolean handleTouchUp(MotionEvent e, GestureType gt) {
        boolean result = false;
        if (layoutHelper.pageChanging && document != null) {
            // During page sliding the release decides the outcome, and the gesture is reported to
            // the tool manager as PAGE_SLIDING.
            result = layoutHelper.onFling(0.f, 0.f);
            gt = GestureType.PAGE_SLIDING;
        }
        // Scrolling is finished here only when the tool manager, or the slide release if there is
        // no tool manager, did not handle the up event.
        if (toolManager == null ? !result : !toolManager.onUp(e, gt)) {
            if (gt == GestureType.SCROLLING)
                finishScroll();
        }

        return true;
    }

    /**
     * Open a document from a Uri.
     *
     * @param uri  {@link Uri} of input file
     * @param opts Conversion options
     * @return the conversion, or null if the file does not exist
     * @throws PDFNetException PDFNet exception
     * @throws FileNotFoundException if document is not found
     */
    public DocumentConversion openDocumentUri(Uri uri, ConversionOptions opts) throws PDFNetException, FileNotFoundException {
        DocumentConversion conversion = null;

        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            documentFilter = new FilterDriver(getContext(), uri, 0);
            conversion = Convert.universalConversion(documentFilter, opts);
        } else {
            String filePath = uri.getPath();
            File docFile = new File(filePath);
            if (!docFile.exists()) {
                return null;
            }

            long conversionoptions = 0;
            if (opts != null) {
                conversionoptions = opts.settings.handle;
            }
            long documentConversionHandle = Convert.UniversalConversion(filePath, conversionoptions);

            conversion = new DocumentConversion(documentConversionHandle);

        }
        // openConversion closes any open document first, so the page change listener is added
        // after the new conversion is in place.
        openConversion(conversion);
        addPageChangeListener(mLayoutListener);
        return conversion;
    }

    /**
     * Create external annotation manager with a specified username.
     *
     * @param username the specified username
     * @param mode the undo mode
     * @return an external annot_manager with the specified username
     */
    public ExternalAnnotManager createExternalAnnotManager(String username, AdminUndoMode mode) {
        externalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(docHandle, username, mode.code));
        return externalAnnotManager;
    }

    /**
     * Open a specific conversion.
     *
     * @param conversion the {@link DocumentConversion} instance
     */
    public void openConversion(DocumentConversion conversion) {
        // Pending-finish and canvas counters are reset before the old document is closed, so stale
        // counts do not carry over.
        mIsFinishedPending = 0;
        mCanvasCount = 0;
        closeDocument();

        try {
            OpenUniversalDocumentNoDoc(docHandle, conversion.handle);
            selectionState.conversion = conversion;
            docLoaded = true;

        } catch (final Exception e) {
            // A failed open is reported to listeners as FAILED with zero page counts. No exception
            // reaches the caller.
            if (annotListeners != null) {
                for (final ConversionListener listener : annotListeners) {
                    listener.onConversionDone(DocEventType.FAILED, 0, 0, 0, e.getMessage());
                }
            }
        }
        // A layout is requested even after failure, so the view reflects the closed document.
        requestLayout();
    }

    // Follows the action's Next chain; the handle set stops on cycles.
    public final boolean checkActionChain(Obj annotObject, HashSet<Long> handles) {
        if (annotObject != null) try {
            Long handle = annotObject.handle;
            // A handle already seen ends the walk with false, so a cyclic Next chain cannot
            // recurse forever.
            if (!handles.contains(handle)) {
                handles.add(handle);
                Action action = new Action(annotObject);
                int nActionType = action.getActionType();
                // The result is true if any action in the chain has type 0 or 9.
                return nActionType == 0
                        || nActionType == 9
                        || checkActionChain(Obj.create(Action.GetNext(action.handle), action.owner), handles);
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a PDF document specified by a URL.
     *
     * @param url url string
     */
    public void openUrl(String url, String password, String authorizationString, HttpRequestOptions httpRequestOptions) {
        mIsFinishedPending = 0;
        mCanvasCount = 0;
        closeDocument();
        try {
            // Without options, 0 is passed as the native handle. Null password and authorization
            // become empty strings.
            long httpOptions = (httpRequestOptions == null) ? 0 : httpRequestOptions.headers.handle;
            if (password == null)
                password = "";
            if (authorizationString == null)
                authorizationString = "";
            OpenURL(docHandle, url, password, authorizationString, httpOptions);

            docLoaded = true;
        } catch (final Exception e) {
            if (annotListeners != null) {
                for (final ConversionListener listener : annotListeners) {
                    listener.onConversionDone(DocEventType.FAILED, 0, 0, 0, e.getMessage());
                }
            }
        }
    }

    /**
     * Performs the specified action.
     *
     * @param ap The {@link ActionParameter} to be executed.
     */
    public void performAction(ActionParameter ap) {
        int pageNumber = getCurrentPage();
        Obj annot = ap.action.getObj();
        HashSet<Long> handles = new HashSet<>();
        // The page number and zoom are captured before the action runs, so changes made by the
        // action can be detected.
        double startZoom = getZoom();
        ExecuteAction(docHandle, ap.handle);
        if (checkActionChain(annot, handles)) {
            double newZoom = startZoom;
            double targetX = 0;
            double targetY = 0;

            // In continuous mode the zoom from before the action is kept. Otherwise the zoom the
            // action set is used.
            if (!mIsContinuousMode) {
                newZoom = getZoom();
            }

            int firstPageInView = -1;
            int[] visiblePages = GetVisiblePages(docHandle);
            if (visiblePages.length > 0) {
                firstPageInView = visiblePages[0];
            }

            // The screen origin is converted to a point on the first visible page, so the same
            // page point can be scrolled back to the top-left after re-zooming.
            if (firstPageInView > 0) {
                double[] pNewOrigin = screenToPagePoint(0, 0, firstPageInView);
                targetX = pNewOrigin[0];
                targetY = pNewOrigin[1];
            }

            int newPageNumber = getCurrentPage();
            if (newPageNumber != pageNumber) {
                goToPage(newPageNumber);
            }

            double minZoom;
            // Zoom mode 2 makes the limits relative: the min and max factors are multiplied by
            // mode-specific bases. Other modes use them as absolute zooms.
            if (zoomMode == 2) {
                if (mIsContinuousMode)
                    minZoom = mMinZoom * coverZoomBase;
                else
                    minZoom = mMinZoom * facingZoomBase;
            } else {
                minZoom = mMinZoom;
            }

            double maxZoom;
            if (zoomMode == 2) {
                if (mIsContinuousMode)
                    maxZoom = mMaxZoom * this.maxZoom;
                else
                    maxZoom = mMaxZoom * currentScale;
            } else {
                maxZoom = mMaxZoom;
            }

            // The new zoom is clamped into [minZoom, maxZoom]. The min test comes first, so if the
            // limits cross, the min wins.
            if (newZoom < minZoom) {
                newZoom = minZoom;
            } else if (newZoom > maxZoom) {
                newZoom = maxZoom;
            }

            setZoom(newZoom);
            if (firstPageInView > 0) {
                double[] newScreenOrigin = pagePointToScreen2(targetX, targetY, firstPageInView);
                scrollTo(getHScrollPos2() + (int) newScreenOrigin[0], getVScrollPos2() + (int) newScreenOrigin[1]);
            }
            // The fit-width base is recomputed after the zoom and scroll, and the current scale is
            // clamped from it.
            facingZoomBase = computeFitWidth();
            currentScale = clampMinZoom(facingZoomBase);
        }
    }

    public static class LinkInfo
    {
        private double mX1 = 0;
        private double mX2 = 0;
        private double mY1 = 0;
        private double mY2 = 0;
        /**
         * Stays empty unless a link target has been filled in.
         */
        private String mUrl = "";

        /**
         * Instances are created only through GetLinkAt, and the fields start empty so an unfilled link
         * reads as a zero rect with an empty URL.
         */
        @SuppressWarnings("unused")
        private LinkInfo()
        {
        }

        /**
         * Returns a new Rect on every call, built in the order x1, y1, x2, y2, so callers may
         * change it freely.
         */
        @SuppressWarnings("unused")
        public Rect getRect()
        {
            try
            {
                // If the Rect constructor throws, the exception is swallowed and null is returned.
                return new Rect(mX1, mY1, mX2, mY2);
            }
            catch (PDFNetException e)
            {
            }
            return null;
        }

        @SuppressWarnings("unused")
        public String getURL()
        {
            return mUrl;
        }
    }

    private static native boolean CanUndo(long stdDoc);

    private static native boolean CanRedo(long stdDoc);

    private static native void CancelRendering(long stdDoc);

    private static native void PurgeMemory(long stdDoc);

    private static native void RequestRender(long stdDoc);

    private static native boolean IsFinishedRendering(long stdDoc, boolean bUpdate);

    private static native boolean SetCurrentPage(long stdDoc, int page);

    private static native void SetDoc(long stdDoc, long doc);

    private native long[] PDFViewCtrlCreate(PDFViewCtrl.RenderCallback callback);

    private static native void DocLock(long stdDoc, boolean exclusive);

    private static native boolean DocTryLock(long stdDoc, int waitMs);

    private static native void DocUnlock(long stdDoc);

    private static native void DocLockRead(long stdDoc);

    private static native boolean DocTryLockRead(long stdDoc, int waitMs);

    private static native void DocUnlockRead(long stdDoc);

    private static native double GetCanvasWidth(long stdDoc);

    private static native double GetCanvasHeight(long stdDoc);

    private static native void OnSize(long stdDoc, int w, int h, int degrees, boolean correctPos);

    private static native double[] ConvScreenPtToCanvasPt(long stdDoc, double x, double y);

    private static native double[] ConvCanvasPtToScreenPt(long stdDoc, double x, double y);

    private static native double[] ConvPagePtToScreenPt(long stdDoc, double x, double y, int pageNum);

    private static native void Destroy(long stdDoc);

    private static native void EnableFloatingAnnotTiles(long stdDoc, long fdfAnnot, int widthToHeight);

    private static native double GetVScrollPos(long stdDoc);

    private static native double GetHScrollPos(long stdDoc);

    private static native void SetupThumbnails(long stdDoc, boolean bEmbedded,
        boolean bCaching, boolean bSmooth, int imageSize, long textColor, double gamma);

    private static native void SetVerticalAlign(long stdDoc, int mode);

    private static native void SetHorizontalAlign(long stdDoc, int mode);

    private static native void SetAntiAliasing(long stdDoc, boolean enabled);

    private static native void SetPathHinting(long stdDoc, boolean enabled);

    private static native void SetMemInfo(long stdDoc, double currentMax, double maxMax);

    private static native void SetGamma(long stdDoc, double gamma);

    private static native void SetImageSmoothing(long stdDoc, boolean smoothingEnabled);

    private static native void SetOverprint(long stdDoc, int op);

    private static native void SetBackgroundColor(long stdDoc, byte red, byte green, byte blue,
        byte alpha);

    private static native void SetColorPostProcessColors(long stdDoc, int text_color,
        int background_color);

    private static native void SetColorPostProcessMapFile(long stdDoc, long mapFile);

    private static native void SetColorPostProcessMode(long stdDoc, int mode);

    private static native void SetDefaultPageColor(long stdDoc, byte red, byte green, byte blue);

    private static native int GetColorPostProcessMode(long stdDoc);

    private static native long GetPostProcessedColor(long stdDoc, long color);

    private static native double GetZoom(long stdDoc);

    private static native double GetRefZoom(long stdDoc, int ref_page);

    private static native double GetRefZoomForPage(long stdDoc, int page, int ref_page);

    private static native boolean SetZoom(long stdDoc, double zoom, boolean centered);

    private static native boolean SetZoom(long stdDoc, int passage, int horizontal, double zoom,
        boolean vertical);

    private static native boolean GotoFirstPage(long stdDoc);

    private static native boolean GotoLastPage(long stdDoc);

    private static native boolean GotoPreviousPage(long stdDoc);

    private static native boolean GotoNextPage(long stdDoc);

    private static native boolean SmartZoom(long stdDoc, int x, int y);

    private static native int GetPagePresentationMode(long stdDoc);

    private static native void SetPagePresentationMode(long stdDoc, int mode);

    private static native void OnScroll(long stdDoc, int x, int y, boolean grabFocus);

    private static native int GetPagesCount(long stdDoc);

    private static native int GetCurrentPage(long stdDoc);

    private static native void SetCaching(long stdDoc, boolean caching);

    private static native void SetFieldHighlightColor(long stdDoc, long color);

    private static native void SetSignatureHighlightColor(long stdDoc, long color);

    private static native void SetRequiredFieldBorderColor(long stdDoc, long color);

    private static native void RotateClockwise(long stdDoc);

    private static native void RotateCounterClockwise(long stdDoc);

    private static native int GetRotation(long stdDoc);

    private static native int[] GetPageSpacing(long stdDoc);

    private static native void SetPageSpacing(long stdDoc, int horizontal, int vertical, int top, int bottom);

    private static native void SetPageRefViewMode(long stdDoc, int viewmode);

    private static native int GetPageRefViewMode(long stdDoc);

    private static native void SetPageViewMode(long stdDoc, int viewmode);

    private static native int GetPageViewMode(long stdDoc);

    private static native void CancelRenderingAsync(long stdDoc);

    private static native int[] GetVisiblePages(long stdDoc);

    private static native double[] SnapToNearestInDoc(long stdDoc, double x, double y);

    private static native int GetPageNumberFromScreenPt(long stdDoc, double x, double y);

    private static native int GetPageBox(long stdDoc);

    private static native void SetPageBox(long stdDoc, int page_box);

    private static native int GetTilingRegionWidth(long stdDoc);

    private static native int GetTilingRegionHeight(long stdDoc);

    private static native double[] ConvScreenPtToPagePt(long stdDoc, double x, double y,
        int page_num);

    private static native double[] ConvPagePtToCanvasPt(long stdDoc, double x, double y,
        int page_num);

    private static native int GetSelectionBeginPage(long stdDoc);

    private static native int GetSelectionEndPage(long stdDoc);

    private static native void GetThumbAsync(long stdDoc, long thum_req_ptr, long page);

    private static native double GetFindTextProgress(long stdDoc);

    private static native void CancelFindText(long stdDoc);

    private static native void TakeSnapshot(long stdDoc, String type);

    private static native void ClearSelection(long stdDoc);

    private static native void SetTextSelectionMode(long stdDoc, int mode);

    private static native boolean HasSelection(long stdDoc);

    private static native boolean HasSelectionOnPage(long stdDoc, int page_num);

    private static native long GetSelection(long stdDoc, int visiblePage);

    private static native boolean SelectByStructWithSmartSnapping(long stdDoc, double x1, double y1,
        double x2, double y2);

    private static native boolean Select(long stdDoc, double x1, double y1, double x2, double y2);

    private static native boolean SelectBySelection(long stdDoc, long buf_sel);

    private static native boolean SelectByHighlights(long stdDoc, long bufs);

    private static native boolean SelectByRect(long stdDoc, double x1, double y1, double x2, double y2);

    private static native double[] SelectionGetQuads(long stdDoc);

    private static native String SelectionGetAsUnicode(long stdDoc);

    private static native long GetScreenRectForAnnot(long stdDoc, long ptr_annot, int page_num);

    private static native void PrepareWords(long stdDoc, int page_num);

    private static native void PrepareAnnotsForMouse(long stdDoc, int pageNum, double x, double y);

    private static native boolean WereWordsPrepared(long stdDoc, int page_num);

    private static native boolean WereAnnotsForMousePrepared(long stdDoc, int page_num);

    private static native long GetAnnotationAt(long stdDoc, int page_num, int canvasId, double x,
        double y);

    private static native long[] GetAnnotationListAt(long stdDoc, int page_num, int canvasId, int x, int y);

    private static native long[] GetAnnotationsOnPage(long stdDoc, int page_num);

    private static native void Update(long stdDoc, long ptr_annot, int page_num);

    private static native void Update(long stdDoc, boolean refresh_last_view);

    private static native void Update(long stdDoc, long ptr_annot);

    private static native void RefreshAndUpdate(long stdDoc, long ptr_annot);

    private static native void HideAnnotation(long stdDoc, long ptr_annot);

    private static native void ShowAnnotation(long stdDoc, long ptr_annot);

    private static native void SetDrawAnnotations(long stdDoc, boolean set);

    private static native LinkInfo GetLinkAt(long stdDoc, int page_num, int canvasId);

    private static native void OpenURL(long stdDoc, String url, String base_url, String type,
        long annotation);

    private static native void SetPageTransparencyGrid(long stdDoc, boolean page_grid_enabled);

    private static native double[] GetPageRects(long stdDoc, double x1, double y1,
        double x2, double y2);

    private static native double[] GetPageRectsOnCanvas(long stdDoc, int page_num);

    private static native void ExecuteAction(long stdDoc, long action);

    private static native void SetHighlightFields(long stdDoc, boolean set);

    private static native long GetOCGContext(long stdDoc);

    private static native void SetOCGContext(long stdDoc, long context);

    private static native boolean IsThereTextInRect(long stdDoc, double x1, double y1, double x2, double y2);

    private static native String Undo(long stdDoc);

    private static native String GetNextUndoInfo(long stdDoc);

    private static native String Redo(long stdDoc);

    private static native String GetNextRedoInfo(long stdDoc);

    private static native void UpdatePageLayout(long stdDoc);

    private static native int GetCurCanvasId(long docHandle);

    private static native void UpdateField(long docHandle, long longValue);

    private static native void EnableUndoRedo(long docHandle);

    private static native void SetUrlExtraction(long docHandle, boolean skipUrlExtraction);

    private static native void DoProgressiveRender(long docHandle);

    private static native long SetJavaScriptEventCallback(long docHandle, JavaScriptEventProc proc,
        Object pwVC);

    private static native void OpenUniversalDocumentNoDoc(long docHandle, long downloader);

    private static native void CloseDoc(long docHandle);

    private static native void DestroyRenderData(long docHandle, long cachedDataLong, long cachedDataLong2,
        long cachedDataLong3, long cachedDataLong4, long cachedDataLong5, long cachedDataLong6);

    private static native void SetPageBorderVisibility(long docHandle, boolean isPageBorderVisible);

    private static native long[] GetAllCanvasPixelSizes(long docHandle);

    private static native void SetDevicePixelDensity(long docHandle, double horizontalDPI,
        double verticalDPI);

    private static native int GetAnnotTypeUnder(long docHandle, double x, double y);

    private static native long GetDeviceTransform(long docHandle, int canvasId);

    private static native void SetRightToLeftLanguage(long docHandle, boolean isRtlLanguage);

    private static native long GetExternalAnnotManager(long docHandle, String annotType,
            int offsetPage);

    private static native void FindTextAsync(long docHandle, String value, boolean mMatchCase,
            boolean mMatchWholeWord,
            boolean mSearchUp, boolean userNames, int selection);

    private static native void CancelAllThumbRequests(long docHandle);

    private static native boolean DownloaderIsCorrectDoc(long docHandle, long updatePageHandle);

    private static native boolean DownloaderUpdatePage(long docHandle, long updatePageHandle,
            int pageNumber,
            int downloadMode);

    private static native void DownloaderOpened(long docHandle, long downloader);

    private static native void DownloaderFinishedDownload(long docHandle, long downloader);

    private static native void DownloaderUpdateOutline(long docHandle, long downloader);

    private static native void DownloaderUpdateThumb(long docHandle, long downloader, int pageNum,
            int requestedSize);

    public static float getFindTextProgress(PDFViewCtrl mPDFView) {
        return (float) GetFindTextProgress(mPDFView.docHandle);
    }

    /**
      * Reads the stream line by line without line breaks and closes it.
      */
    public static String readStreamToString(InputStream stream) {
        if (stream == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes using the platform default charset.
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The stream is closed even if the reader never opened. Closing it a second time after
                // reader.close() is harmless for ordinary streams.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static int getPageNumberFromRect(double[] pagePoints) {
        int pageNumber = 0;
        if (pagePoints != null && pagePoints.length >= 5) {
            pageNumber = (int) pagePoints[3];
            // The array holds two 5-value page records, with the page number at index 3 or 8. The second
            // record wins when its value at index 7 exceeds the first record's value at index 2. Any
            // length from 6 to 8 would throw here, because index 7 or 8 is read.
            if (pagePoints.length > 5 && pagePoints[2] < pagePoints[7]) {
                pageNumber = (int) pagePoints[8];
            }
        }
        return pageNumber;
    }

    /**
      * Downloader callbacks swallow exceptions so a failed update cannot break the download thread.
      */
    public static void updateThumbFromDownloader(PDFViewCtrl pdfView, long downloader,
            int pageNum, int requestedSize) {
        try {
            DownloaderUpdateThumb(pdfView.docHandle, downloader, pageNum, requestedSize);
        } catch (Exception ignored) {
        }
    }

    public static double[] getSelectionQuads(long selection) {
        return SelectionGetQuads(selection);
    }

    public static String getSelectionText(long selection) {
        return SelectionGetAsUnicode(selection);
    }

    public static void updateOutlineFromDownloader(PDFViewCtrl pdfView, long downloader) {
        try {
            DownloaderUpdateOutline(pdfView.docHandle, downloader);
        } catch (Exception ignored) {
        }
    }

    public static void doProgressiveRender(PDFViewCtrl pdfView) {
        try {
            // Progressive rendering is only requested while no color post-processing mode is active
            // (mode 0).
            if (pdfView.isAutoCenter && pdfView.getColorPostProcessMode() == 0) {
                DoProgressiveRender(pdfView.docHandle);
            }
        } catch (Exception ignored) {
        } catch (OutOfMemoryError e) {
            if (debugLogging) {
                logMessage(4, "progressive render ran out of memory", getCallerLineNumber(true));
            } else {
                Log.e("PDFNet", "progressive render ran out of memory");
            }
            pdfView.redrawHandler.scheduleUpdate();
        }
    }

    public static int getCallerLineNumber(boolean isCurrent) {
        // Stack walking is costly, so line numbers are only resolved when enabled; otherwise this
        // returns 0.
        if (sDebugLineNumbers) {
            int skip = isCurrent ? 0 : 1;
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int depth = sStackTraceDepth;
            // Falls back to the last frame when the stack is too shallow.
            return elements[depth + (depth + skip >= elements.length ? elements.length - 1 - depth : skip)]
                .getLineNumber();
        }
        return 0;
    }

    public static boolean isEvenCount(int value) {
        return (value & 1) == 0;
    }

    public static void downloaderOpened(PDFViewCtrl pdfView, long downloader) {
        try {
            DownloaderOpened(pdfView.docHandle, downloader);
        } catch (Exception ignored) {
        }
    }

    public static void callSuperScrollTo(PDFViewCtrl pdfView, int x, int y) {
        pdfView.superScrollTo(x, y);
    }

    public static void downloaderFinishedDownload(PDFViewCtrl pdfView, long downloader) {
        try {
            DownloaderFinishedDownload(pdfView.docHandle, downloader);
        } catch (Exception ignored) {
        }
    }

    public static boolean isVerticalMode(PagePresentationMode mode) {
        return mode == PagePresentationMode.SINGLE_VERT || mode == PagePresentationMode.FACING_VERT ||
            mode == PagePresentationMode.FACING_COVER_VERT;
    }

    /**
      * Reads until end of stream in 1 KB chunks. The stream is left open, and I/O errors go to the
      * caller.
      */
    public static byte[] readAllBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = stream.read(buffer);
            if (read == -1) {
                return output.toByteArray();
            }
            output.write(buffer, 0, read);
        }
    }

    /**
      * The list is created lazily. Duplicate listeners are ignored, so each one is notified once. The
      * copy-on-write list allows iteration while listeners are added or removed.
      */
    public void addOnCompleteListener(LayoutListener listener) {
        if (layoutListeners == null) {
            layoutListeners = new CopyOnWriteArrayList<LayoutListener>();
        }
        if (!layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }

    /**
      * Page snapping never applies in facing layouts, even when enabled.
      */
    public final boolean isPageSnapActive() {
        return mPageSnapEnabled && !isFacingLayout();
    }

    /**
      * The list is created lazily and duplicates are ignored. This is a plain ArrayList, so it must
      * not change while it is being iterated.
      */
    public void addCanvasSizeListener(CanvasSizeListener listener) {
        if (mCanvasSizeListeners == null) {
            mCanvasSizeListeners = new ArrayList<CanvasSizeListener>();
        }
        if (!mCanvasSizeListeners.contains(listener)) {
            mCanvasSizeListeners.add(listener);
        }
    }

    /**
      * Maps a screen position along the layout axis to a page number. Continuous modes binary-search
      * real page offsets; other modes divide by a fixed page pitch. In right-to-left horizontal
      * layouts the result is mirrored so page 1 sits at the far end.
      */
    public final int findPageAtPosition(int positionX) {
        PagePresentationMode mode = getPagePresentationMode();
        boolean verticalMode = isVerticalMode(mode);
        int increment = 1;
        boolean isRtl = !verticalMode && isRtlLayout;
        int pageCount = getPageCount();

        if (mIsContinuousMode) {
            int lastPage;
            int min;
            int max;
            int step;
            int posOffset;
            if (mode != PagePresentationMode.FACING && mode != PagePresentationMode.FACING_VERT) {
                if (mode != PagePresentationMode.FACING_COVER && mode != PagePresentationMode.FACING_COVER_VERT) {
                    lastPage = pageCount;
                    max = pageCount;
                    min = 1;
                    step = 1;
                    posOffset = 1;
                } else {
                    // With a cover page, page 1 stands alone and the rest pair as (2,3), (4,5). That gives
                    // pageCount/2 + 1 rows; for example 5 pages give 3 rows and 6 pages give 4.
                    max = (pageCount + 2) / 2;
                    // An even count leaves the last page unpaired. Bumping the count makes the right-to-left
                    // mirror anchor odd, so mirrored positions stay on row boundaries.
                    if (isEvenCount(pageCount)) {
                        pageCount++;
                    }
                    min = 1;
                    step = 2;
                    posOffset = 1;
                    lastPage = pageCount;
                }
            } else {
                // In facing mode pages pair as (1,2), (3,4), and so on. The row count is (pageCount+1)/2,
                // so 5 pages give 3 rows and 6 pages also give 3 rows.
                lastPage = pageCount + 1;
                max = lastPage / 2;
                // With an even count the mirror anchor stays at the real last page. With an odd count it
                // becomes pageCount+1, the right slot of the last row, as in the non-continuous branch; it is
                // used when mirroring positions in right-to-left layouts.
                if (isEvenCount(pageCount)) {
                    lastPage = pageCount;
                }
                min = 1;
                step = 2;
                posOffset = 2;
            }

            // Binary search for the first row that starts past the position.
            while (min < max) {
                int mid = (min + max) / 2;
                // Probe page for row mid. It must match the page whose x-offset marks the row start that
                // getPageOffsetX reports.
                int p = step * mid + posOffset;
                if (isRtl) {
                    // Right-to-left rows run from the end, so the probe is mirrored before asking for its
                    // offset.
                    p = lastPage - p + 1;
                }
                // Rows starting at or before the position are skipped, so min ends on the first row
                // starting past positionX. With zero pages max can be 0, below min, and the loop does not
                // run.
                if (getPageOffsetX(p) <= positionX) {
                    min = mid + 1;
                } else {
                    max = mid;
                }
            }
            // Turns the row index back into the first page of that row. Single: min*1 - 0 = min. Facing
            // (step 2, posOffset 2): row 3 gives 6 - 0 = 6, the right page. Cover (step 2, posOffset 1):
            // row 3 gives 6 - 1 = 5.
            int pageNum = min * step - (2 - posOffset) * (step - 1);
            return isRtl ? lastPage - pageNum + 1 : pageNum;
        }

        // The half-pixel bias rounds a position exactly on a page boundary into the next page after
        // truncation.
        float offset = positionX + 0.5f;
        // Modes not listed below keep the current canvas id as the page number.
        int p = getCurCanvasId();
        if (mode != PagePresentationMode.SINGLE && mode != PagePresentationMode.SINGLE_VERT) {
            if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                int maxPage = isEvenCount(getPageCount()) ? getPageCount() : getPageCount() + 1;
                // Facing, non-continuous: slot k (0-based) shows pages 2k+1 and 2k+2, so (k+1)<<1 picks
                // the even right page. The shift binds looser than +1, so it applies to the sum. The
                // result is clamped to [2, pageCount rounded up to even].
                p = Math.max(2, Math.min((int) (offset / (verticalMode ? pageHeight : pageWidth + layoutHelper.edgeSlop)) + 1 << 1,
                    maxPage));
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                int maxPage = isEvenCount(getPageCount()) ? getPageCount() + 1 : getPageCount();
                // With a cover, slot k shows the odd page 2k+1 (k=0 is the cover alone). It is clamped to
                // [1, pageCount rounded up to odd].
                int candidate = ((int) (offset / (verticalMode ? pageHeight : pageWidth + layoutHelper.edgeSlop)) + 1 << 1) - 1;
                p = Math.max(1, Math.min(candidate, maxPage));
            }
        } else {
            // Single mode uses one page per slot. For example, with pageWidth 600 and edgeSlop 0,
            // position 1250 gives 1250.5/600 = 2, which is page 3.
            int candidate = (int) (offset / (verticalMode ? pageHeight : pageWidth + layoutHelper.edgeSlop)) + 1;
            p = Math.max(1, Math.min(candidate, getPageCount()));
        }

        if (isRtl) {
            int count = getPageCount();
            // Unlike the continuous branch, only FACING and FACING_COVER are checked here. The vertical
            // variants never reach this block, because isRtl is false in vertical mode.
            if (getPagePresentationMode() == PagePresentationMode.FACING) {
                if (!isEvenCount(count)) {
                    count++;
                }
                increment = 2;
            } else if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isEvenCount(count)) {
                count++;
            }
            // Mirrors the page for right-to-left. In FACING mode, adding 2 maps the even right page of a
            // pair onto the even page of the mirrored pair. For example, with count 6 and p 2 the result
            // is 6.
            p = count - p + increment;
        }

        return p;
    }

    public void findText(String text, boolean case_sensitive, boolean wholeWord,
            boolean searchUp, boolean pageRelative, int startPage)
    {
        StringBuilder builder = new StringBuilder(text);
        // Bidi work is done only when the query holds right-to-left characters. Pure left-to-right
        // text is passed on unchanged.
        boolean needsBidi = Bidi.requiresBidi(text.toCharArray(), 0, text.length());
        if (needsBidi) {
            Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            builder = new StringBuilder();
            // reverse every right-to-left run in place, keeping the run order
            for (int i = 0; i < bidi.getRunCount(); i++) {
                String segment = text.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
                // An odd embedding level marks a right-to-left run. Reversing it turns logical
                // order into visual order, e.g. a run "abc" at level 1 becomes "cba" while the
                // runs around it keep their places.
                if (bidi.getRunLevel(i) % 2 == 1) {
                    StringBuffer sb = new StringBuffer(segment);
                    segment = sb.reverse().toString();
                }
                builder.append(segment);
            }
        }

        text = builder.toString();

        // Any search still running is cancelled before a new one starts, so progress and results
        // from the old search do not mix with the new one.
        cancelFindText();

        // With no document, every listener gets INVALID_INPUT and no search thread is started.
        if (document == null) {
            if (documentListener != null) {
                documentListener.onSearchResult(SearchResult.INVALID_INPUT);
            }
            if (findTextListeners != null) {
                for (TextSearchListener listener : findTextListeners)
                    listener.onSearchResult(SearchResult.INVALID_INPUT);
            }
            return;
        }

        // animDuration counts in-flight searches. The progress thread below keeps running while it
        // is above zero, and cancelFindText reads it under the same lock.
        synchronized (this) {
            animDuration++;
        }

        if (documentListener != null) {
            documentListener.onFindStarted();
        }
        if (findTextListeners != null) {
            for (TextSearchListener listener : findTextListeners)
                listener.onFindStarted();
        }

        // This thread polls every 50 ms and posts message 0 to findTextHandler, so progress is
        // delivered on the handler's thread. An interrupt from cancelFindText ends it.
        findTextThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (animDuration > 0) {
                        Thread.sleep(50);
                        progressHandler.sendEmptyMessage(0);
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        findTextThread.start();

        try {
            // The native search runs asynchronously. Only an exception thrown while starting it is
            // caught here.
            FindTextAsync(docHandle, text, case_sensitive, wholeWord, searchUp, pageRelative, startPage);
        } catch (Exception e) {
            synchronized (this) {
                findTextError = true;
            }
            // No result comes from a search that did not start: a failed one ends it, as invalid input,
            // through the callback that the engine reports its results to.
            new RenderCallback().FindTextProcCallback(false, 0L);
        }
    }

    public void prepareWords(int pageNumber)
    {
        try {
            PrepareWords(docHandle, pageNumber);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void addRenderListener(PageChangeListener listener)
    {
        // Unlike the other add methods, this one does not skip duplicates, so adding a listener
        // twice registers it twice.
        if (mRenderListeners == null) {
            mRenderListeners = new CopyOnWriteArrayList<>();
        }
        mRenderListeners.add(listener);
    }

    public final OverScroller getActiveScroller(){
        if (isVerticalMode(presentationMode)) {
            return this.edgeScroller;
        }else{
            return this.horizontalScroller;
        }
    }

    public void addThumbListener(PageRenderListener listener)
    {
        if (pageRenderListeners == null) {
            pageRenderListeners = new ArrayList<>();
        }
        // A listener that is already registered is not added again.
        if (!pageRenderListeners.contains(listener)) {
            pageRenderListeners.add(listener);
        }
    }

    public final ArrayList<Integer> getFacingPageNumbers(int pageNumber) {
        ArrayList<Integer> arr = new ArrayList<>();

        // The two single modes give exactly one page. The four facing modes give one or two pages,
        // left page first.
        if (getPagePresentationMode() != PagePresentationMode.SINGLE
                && getPagePresentationMode() != PagePresentationMode.SINGLE_VERT
        ) { // facing modes
            if (getPagePresentationMode() == PagePresentationMode.FACING
                    || getPagePresentationMode() == PagePresentationMode.FACING_COVER
                    || getPagePresentationMode() == PagePresentationMode.FACING_VERT
                    || getPagePresentationMode() == PagePresentationMode.FACING_COVER_VERT) {

                // add right page
                int rightPage = Math.max(1, Math.min(pageNumber, getPageCount()));
                // Page numbers are clamped to [1, page count]. For example, page 5 in FACING gives
                // [4, 5]. Page 1 gives [1], because the left page clamps to 1 as well and the
                // duplicate is dropped.
                arr.add(rightPage);

                // add left page
                int leftPage = Math.max(1, Math.min(pageNumber - 1, getPageCount()));
                if (leftPage != rightPage) {
                    arr.add(0, leftPage);
                }
            }
        } else {
            // single page
            arr.add(Math.max(1, Math.min(pageNumber, getPageCount())));
        }
        return arr;
    }

    public final int getVScrollPos2() {
        // Adding 0.5 before the int cast rounds non-negative positions to the nearest pixel, e.g.
        // 12.6 becomes 13 and 12.4 becomes 12.
        return (int) (GetVScrollPos(docHandle) + 0.5);
    }

    public void addPageChangeListener(ModeChangeListener listener)
    {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Hears how a document from a URL loads: each page, the end, or a failure.
    public void addConversionListener(ConversionListener listener)
    {
        if (annotListeners == null) {
            annotListeners = new CopyOnWriteArrayList<>();
        }
        if (!annotListeners.contains(listener)) {
            annotListeners.add(listener);
        }
    }

    public int getAnnotTypeAt(double x, double y) {
        try {
            return GetAnnotTypeUnder(docHandle, x, y);
        } catch (Exception exp) {
            exp.printStackTrace();
            // If the native lookup throws, a fixed fallback type code is returned instead of the
            // exception.
            return 28;
        }
    }

    public final double clampZoom(double v) {
        // zoomMode 3 turns clamping off entirely.
        if (zoomMode == 3) return v;

        double minZ, maxZ;
        // In zoomMode 2 the limits are factors applied to a base zoom. Continuous and
        // non-continuous layouts use different bases. For example, mMinZoom 0.5 with a base of 2.0
        // gives a minimum of 1.0.
        if (zoomMode == 2) {
            if (mIsContinuousMode) {
                minZ = mMinZoom * coverZoomBase;
                maxZ = mMaxZoom * maxZoom;
            } else {
                minZ = mMinZoom * facingZoomBase;
                maxZ = mMaxZoom * currentScale;
            }
        } else {
            minZ = mMinZoom;
            maxZ = mMaxZoom;
        }

        // A negative limit disables that side of the clamp. flingEnabled2 and animating record
        // whether the last call hit the minimum or the maximum. Both are overwritten on every
        // call.
        if (minZ >= 0 && v < minZ) {
            if (debugEnabled) Log.d(TAG, "scale: hit MIN_ZOOM");
            flingEnabled2 = true;
            v = minZ;
        } else {
            flingEnabled2 = false;
        }
        if (maxZ >= 0 && v > maxZ) {
            if (debugEnabled) Log.d(TAG, "scale: hit MAX_ZOOM");
            animating = true;
            v = maxZ;
        } else {
            animating = false;
        }
        return v;
    }

    public ArrayList<Annot> getAnnotsInRect(int a_x, int a_y, int b_x, int b_y) {
        ArrayList<Annot> listAnnots = new ArrayList<Annot>();
        try {
            for (long annotHandle : GetAnnotationListAt(docHandle, a_x, a_y, b_x, b_y))
                listAnnots.add(new Annot(annotHandle, this));
        } catch (Exception exp) {
        }
        return listAnnots;
    }

    public ArrayList<Annot> getAnnotsOnPage(int pageNumber) {
        ArrayList<Annot> listAnnots = new ArrayList<Annot>();
        try {
            for (long annotHandle : GetAnnotationsOnPage(docHandle, pageNumber))
                listAnnots.add(new Annot(annotHandle, this));
        } catch (Exception exp) {
        }
        return listAnnots;
    }

    public void refreshView(final ViewChangeCollection viewChanges) {
        RefreshAndUpdate(docHandle, viewChanges.data);
    }

    public void getContentBounds(int[] result) {
        // pgInfo holds five doubles per page. Offsets 1 and 3 are x edges, and offsets 2 and 4 are
        // y edges, in either order.
        double[] pgInfo = getPageRects(0, 0, docWidth, docHeight);
        int c_right, c_left;
        int c_bottom, c_top;
        if (pgInfo.length > 0) {
            // Despite the names, c_right tracks the smallest x and c_left the largest, so c_left -
            // c_right is the positive width.
            c_right = (int) Math.min(pgInfo[1], pgInfo[3]);
            c_left = (int) Math.max(pgInfo[1], pgInfo[3]);
            c_top = (int) Math.min(pgInfo[2], pgInfo[4]);
            c_bottom = (int) Math.max(pgInfo[2], pgInfo[4]);

            for (int i = 5, ps = pgInfo.length; i < ps; i += 5) {
                c_right = (int) Math.min(pgInfo[i + 1], Math.min(pgInfo[i + 3], c_right));
                c_left = (int) Math.max(pgInfo[i + 1], Math.max(pgInfo[i + 3], c_left));

                c_top = (int) Math.min(pgInfo[i + 2], Math.min(pgInfo[i + 4], c_top));
                c_bottom = (int) Math.max(pgInfo[i + 2], Math.max(pgInfo[i + 4], c_bottom));
            }
        } else
            c_right = c_left = c_bottom = c_top = 0;

        int[] pgSp = GetPageSpacing(docHandle);
        // The size is the page extent plus the spacing value added on both sides. For example,
        // pages spanning x 10..610 with spacing 8 give a width of 600 + 16 = 616. An empty page
        // list gives just twice the spacing.
        result[0] = (c_left - c_right) + (pgSp[2]) + (pgSp[2]);
        result[1] = (c_bottom - c_top) + (pgSp[3]) + (pgSp[3]);
    }

    public void removePageChangeListener(ModeChangeListener listener)
    {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public LinkInfo getLinkAt(int x, int y)
    {
        return GetLinkAt(docHandle, x, y);
    }

    public void requestRender()
    {
        // Nothing is requested without a native handle, or while hasRendered is set. onResumeView
        // clears that flag first.
        if (docHandle != 0 && !hasRendered) {
            try {
                RequestRender(docHandle);
            } catch (Exception ex) {
                Log.e("PDFNet", "RR1 " + ex.getMessage());
                // After a first failure the renderer is recovered and the request is retried once.
                // A second failure is only logged.
                recoverRenderer();
                try {
                    RequestRender(docHandle);
                } catch (Exception ex2) {
                    if (ex2.getMessage() != null)
                        Log.e("PDFNet", "RR2 " + ex2.getMessage());
                }
            }
        }
    }

    public int getPageNumberAt(double x, double y)
    {
        return GetPageNumberFromScreenPt(docHandle, x, y);
    }

    public void onResumeView()
    {
        // hasRendered is cleared before requestRender so the render request is not skipped.
        hasRendered = false;

        if (isDocSetInitialized)
            requestLayout();

        if (docHandle != 0 && document != null)
            requestRender();

        if (toolManager != null)
            toolManager.onResume();
    }

    public Rect getAnnotRectOnPage(Annot annot, int pageNumber)
    {
        Rect ar2 = getAnnotScreenRect(annot, pageNumber);

        // Both corners are converted separately and then reordered, because the conversion can
        // swap axis direction. The returned Rect always has x1 <= x2 and y1 <= y2.
        double pts1[] = screenToPagePoint(ar2.getX1(), ar2.getY1(), pageNumber);
        double pts2[] = screenToPagePoint(ar2.getX2(), ar2.getY2(), pageNumber);

        double x1 = pts1[0] < pts2[0] ? pts1[0] : pts2[0];
        double x2 = pts1[0] > pts2[0] ? pts1[0] : pts2[0];
        double y1 = pts1[1] < pts2[1] ? pts1[1] : pts2[1];
        double y2 = pts1[1] > pts2[1] ? pts1[1] : pts2[1];

        return new Rect(x1, y1, x2, y2);
    }

    public void rotateClockwise()
    {
        RotateClockwise(docHandle);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
    }

    public void rotateCounterClockwise()
    {
        RotateCounterClockwise(docHandle);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
    }

    public Rect getAnnotScreenRect(Annot annot, int pageNumber)
    {
        return new Rect(GetScreenRectForAnnot(docHandle, annot.handle, pageNumber));
    }

    public final int getCenterPageNumber() {
        int curr_pg_num;
        int centerPos;
        // The horizontal scroll position is used when the page fills the document width or the
        // layout is continuous. Otherwise the stored scrollOffsetY is used.
        if (pageWidth == docWidth || mIsContinuousMode) {
            centerPos = pageWidth / 2 + getScrollX();
        } else {
            centerPos = pageWidth / 2 + scrollOffsetY;
        }
        curr_pg_num = findPageAtPosition(centerPos);
        return curr_pg_num;
    }

    /**
     * Selects text between two screen points.
     *
     * @param a_x x coordinate (in screen space) of the start of the selection
     * @param a_y y coordinate (in screen space) of the start of the selection
     * @param b_x x coordinate (in screen space) of the end of the selection
     * @param b_y y coordinate (in screen space) of the end of the selection
     * @return true if the selection goes through, false otherwise
     */
    public boolean selectText(double a_x, double a_y, double b_x, double b_y)
    {
        return Select(docHandle, a_x, a_y, b_x, b_y);
    }

    // rebuild the cached layout after the canvas may have changed
    public final void invalidateLayout() {
        // The flag is cleared and the saved per-page scroll positions are dropped before the new
        // tiling size is read, so stale positions cannot be reused for the new canvas.
        isLayoutDirty = false;
        savedScrollX.clear();
        savedScrollY.clear();
        docWidth = GetTilingRegionWidth(docHandle);
        docHeight = GetTilingRegionHeight(docHandle);
        // The strip that a page slide runs along: the canvases' sizes added up along the layout axis (the offset of a
        // canvas past the last).
        int strip = getPageOffsetX(Integer.MAX_VALUE / 2);
        canvasWidth = isVerticalMode(presentationMode) ? docWidth : strip;
        canvasHeight = isVerticalMode(presentationMode) ? strip : docHeight;
        pageRenderer.invalidateCanvas(getCurCanvasId());
        selectionState.update();
        // In continuous layout, the layout state update waits while a layout is still pending.
        if (!mIsContinuousMode || !isLayoutPending()) {
            updateLayoutState();
        }
        // Canvas size listeners run last, so they see the updated docWidth and docHeight.
        if (mCanvasSizeListeners != null) {
            for (CanvasSizeListener listener : mCanvasSizeListeners)
                listener.onCanvasSizeChanged();
        }
    }

    /**
     * Selects text inside the rectangle spanned by two screen points.
     *
     * @param a_x x coordinate (in screen space) of the start of the selection
     * @param a_y y coordinate (in screen space) of the start of the selection
     * @param b_x x coordinate (in screen space) of the end of the selection
     * @param b_y y coordinate (in screen space) of the end of the selection
     * @return true if the selection goes through, false otherwise
     */
    public boolean selectByRect(double a_x, double a_y, double b_x, double b_y)
    {
        return SelectByRect(docHandle, a_x, a_y, b_x, b_y);
    }

    public FindTextResult getSelection(int pageNumber)
    {
        return new FindTextResult(GetSelection(docHandle, pageNumber), this);
    }

    /**
     * Creates a selection using structured SMART text snapping.
     *
     * @param a_x x coordinate (in screen space) of the start of the selection
     * @param a_y y coordinate (in screen space) of the start of the selection
     * @param b_x x coordinate (in screen space) of the end of the selection
     * @param b_y y coordinate (in screen space) of the end of the selection
     * @return true if the selection goes through, false otherwise
     */
    public boolean selectWithSnapping(double a_x, double a_y, double b_x, double b_y) {
        return SelectByStructWithSmartSnapping(docHandle, a_x, a_y, b_x, b_y);
    }

    public void cancelThumbRequests()
    {
        if (docHandle != 0)
            CancelAllThumbRequests(docHandle);
    }

    public void requestThumb(int page)
    {
        GetThumbAsync(docHandle, page, lastMotionTime);
    }

    public boolean canRedo()
    {
        return CanRedo(docHandle);
    }

    /**
     * Sets the background color of the view.
     *
     * @param r red component of color
     * @param g green component of color
     * @param b blue component of color
     * @param white_background true for a fully transparent color
     */
    public void setBackgroundColorArgb(int r, int g, int b, boolean white_background)
    {
        // white_background gives alpha 0, otherwise alpha 255. Native, view and paint colors are
        // updated only when the resulting color differs from the current one.
        int color = Color.argb(white_background ? 0 : 255, r, g, b);
        if (backgroundColor != color) {
            SetBackgroundColor(docHandle, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), (byte) Color.alpha(color));
            backgroundColor = color;
            setBackgroundColor(backgroundColor);
            backgroundFillPaint.setColor(backgroundColor);
            invalidate();
            updateView();
        }
    }

    public boolean canUndo()
    {
        return CanUndo(docHandle);
    }

    public boolean zoomIn()
    {
        return gotoPage(1, 0, false);
    }

    /**
     * Sets the post-processing colors of the document.
     *
     * @param backgroundColor The first post-processing color
     * @param textColor       The second post-processing color
     */
    public void setPageColors(int backgroundColor, int textColor)
    {
        SetColorPostProcessColors(docHandle, backgroundColor, textColor);
        this.backgroundColorArgb = backgroundColor;
        this.backgroundPaint.setColor(backgroundColor);
        updateView();
    }

    public boolean zoomOut()
    {
        return gotoPage(-1, 0, false);
    }

    public boolean goToPage(int pageNumber)
    {
        return gotoPage(0, pageNumber, false);
    }

    public void cancelFindText()
    {
        synchronized (this) {
            // Cancellation does anything only while a search is counted as running. Interrupting
            // the poller and removing message 0 stops further progress posts.
            if (animDuration > 0) {
                if (findTextThread != null) {
                    findTextThread.interrupt();
                }
                progressHandler.removeMessages(0);

                CancelFindText(docHandle);
                findTextCancelled = true;
            }
        }
    }

    public final int getNextPageNumber(int currentPageNumber){
        PDFViewCtrl.PagePresentationMode mode = getPagePresentationMode();
        boolean advance;

        if (mode == PDFViewCtrl.PagePresentationMode.FACING || mode == PDFViewCtrl.PagePresentationMode.FACING_VERT){
            // FACING modes move to the following page when isEvenCount is false for the page.
            // Cover modes move to the following page when it is true. Every other mode returns the
            // page unchanged.
            advance = !isEvenCount(currentPageNumber);
        }else{
            advance = (mode == PDFViewCtrl.PagePresentationMode.FACING_COVER ||
                    mode == PDFViewCtrl.PagePresentationMode.FACING_COVER_VERT) && isEvenCount(currentPageNumber);
        }

        return advance ? currentPageNumber + 1 : currentPageNumber;
    }

    public void setPixelDensity(double x, double y)
    {
        SetDevicePixelDensity(docHandle, x, y);
    }

    public void cancelPendingUpdates()
    {
        // cancel any queued update traffic
        renderHandler.removeMessages(0);
        // Queued messages are removed even without a document. The native cancel needs a handle,
        // and its errors are ignored.
        if (docHandle != 0)
            try {
                CancelRendering(docHandle);
            } catch (Exception ignored) {
            }
    }

    public final void invalidateOnAnimation() {
        postInvalidateOnAnimation();
    }

    public void cancelRenderingAsync()
    {
        // cancel any queued update traffic
        renderHandler.removeMessages(0);
        if (docHandle != 0)
            try {
                CancelRenderingAsync(docHandle);
            } catch (Exception ignored) {
            }
    }

    public boolean handleDoubleTap(final MotionEvent e)
    {
        // a double tap was detected
        doubleTapPending = true;
        boolean handled = toolManager != null && toolManager.onDoubleTap(e);
        if (!handled) {
            // With no document the tap is still reported as handled.
            if (document == null) {
                return true;
            }
            cancelPendingUpdates();
            double zoom = getZoom();
            // If the zoom is more than 0.01 away from fit width, a double tap reapplies
            // pendingViewMode. Otherwise it doubles the zoom within the clamp limits, centred on
            // the tap point.
            if (Math.abs(zoom - computeFitWidth()) > 0.01f) {
                applyPageViewMode(pendingViewMode, true);
            } else {
                zoom *= 2;
                zoom = clampZoom(zoom);
                checkZoomBounds(e.getX(), e.getY(), zoom);
            }
        }
        return true;
    }

    public void clearSelection()
    {
        ClearSelection(docHandle);
    }

    public boolean hasSelection()
    {
        return HasSelection(docHandle);
    }

    public boolean hasSelectionOnPage(int page_num)
    {
        return HasSelectionOnPage(docHandle, page_num);
    }

    public boolean setZoom(double zoom)
    {
        zoom = clampZoom(zoom);
        // The layout is rebuilt and the scroll position is re-read from native after the zoom
        // changes, so the view matches the new scale.
        boolean backgroundRender = SetZoom(docHandle, zoom, false);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return backgroundRender;
    }

    public final double clampMinZoom(double v) {
        // Raises v to lastZoom when it is below it. Values at or above lastZoom pass through.
        return v < lastZoom ? lastZoom : v;
    }

    public void onCloseView()
    {
        if (toolManager != null)
            toolManager.onClose();
    }

    public boolean setZoomAt(int x, int y, double zoom)
    {
        zoom = clampZoom(zoom);
        boolean backgroundRender = SetZoom(docHandle, x, y, zoom, false);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return backgroundRender;
    }

    public final float dpToPx( float dp ) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public double[] pagePtToCanvasPt(double x, double y, int pageNum)
    {
        return ConvPagePtToCanvasPt(docHandle, x, y, pageNum);
    }

    public final void closeDocument2()
    {
        try {
            // Conversion listeners receive FAILED "cancelled" before the native document is
            // closed.
            if (docLoaded) {
                if (annotListeners != null) {
                    for (ConversionListener listener : annotListeners)
                        listener.onConversionDone(DocEventType.FAILED, 0, 0, 0, "cancelled");
                }

                CloseDoc(docHandle);
                docLoaded = false;
            }

            cancelThumbRequests();
            cancelPendingUpdates();
            cancelFindText();
            onCloseView();
            // Every step sits in one try block, so an exception skips the remaining cleanup steps
            // silently.
            removeAllCallbacks();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction){
        final int offset = computeHorizontalScrollOffset();
        // Only an offset of exactly 1 uses the custom check. Any other offset defers to the
        // ViewGroup default.
        if (offset != 1) return super.canScrollHorizontally(direction);
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A zero scroll range means horizontal scrolling is impossible in either direction.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 1;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * Sets new document zoom limits; their meaning depends on zoomMode.
     * @param zoomMode         the kind of zoom limits (2 limits relative to the fitted zoom, 3 disables clamping)
     * @param minimumZoomLimit minimum zoom limit
     * @param maximumZoomLimit maximum zoom limit
     */
    public void setZoomLimits(int zoomMode, double minimumZoomLimit, double maximumZoomLimit)
    {
        this.zoomMode = zoomMode;
        // Setting new limits also resets fallbackViewMode to NOT_DEFINED.
        fallbackViewMode = PageViewMode.NOT_DEFINED;

        // Sanity checks
        if (minimumZoomLimit < 0) {
            minimumZoomLimit = 0;
        }

        if (minimumZoomLimit > maximumZoomLimit) {
            maximumZoomLimit = minimumZoomLimit;
        }

        // For relative limits, min is capped at 1 and max raised to 1, so a factor of 1 is always
        // allowed. For example, (1.5, 0.8) becomes (1.0, 1.5).
        if (zoomMode == 2) {
            if (minimumZoomLimit > 1) {
                minimumZoomLimit = 1;
            }
            if (maximumZoomLimit < 1) {
                maximumZoomLimit = 1;
            }
        }

        mMinZoom = minimumZoomLimit;
        mMaxZoom = maximumZoomLimit;
    }

    public final int findPageIndex(double[] pgInfo) {
        int rtPageIndex = 0;
        // Records fewer than five values give page index 0. Offset 4 of a record holds the page
        // index.
        if (pgInfo != null && pgInfo.length >= 5) {
            rtPageIndex = (int) pgInfo[4];
            // with a second page, pick it depending on the layout direction
            if (pgInfo.length > 5) {
                // When a second page record follows, its index is chosen if the first page's
                // offset-3 edge is to the left of it in left-to-right layout, or to the right of
                // it in right-to-left layout.
                if ((!isRtlLayout && pgInfo[3] < pgInfo[5 + 3]) ||
                        (isRtlLayout && pgInfo[3] > pgInfo[5 + 3])) {
                    rtPageIndex = (int) pgInfo[5 + 4];
                }
            }
        }
        return rtPageIndex;
    }

    public double[] pagePointToScreen2(double x, double y, int page_number)
    {
        return ConvPagePtToScreenPt(docHandle, x, y, page_number);
    }

    public boolean isContinuousMode(PagePresentationMode pagePresentationMode)
    {
        return (pagePresentationMode == PagePresentationMode.SINGLE_CONT
                    || pagePresentationMode == PagePresentationMode.FACING_CONT
                    || pagePresentationMode == PagePresentationMode.FACING_COVER_CONT);
    }

    public void setupThumbnails(boolean embedded_first, boolean no_cache, boolean sixteen_bit, int thumb_max, long req_id, double gamma)
    {
        cancelPendingUpdates();
        // Pending renders are cancelled and the tile manager is reset before the thumbnail
        // settings change. Afterwards message 0 tells renderHandler2 to continue.
        mTileManager.clear();
        SetupThumbnails(docHandle, embedded_first, no_cache, sixteen_bit, thumb_max, req_id, gamma);
        renderFinishedHandler.sendEmptyMessage(0);
    }

    public double[] screenPtToPagePt(double x, double y)
    {
        // Page -1 is passed to the native conversion call in place of a page number.
        return ConvScreenPtToPagePt(docHandle, x, y, -1);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public final void setScrollOffset(float x, float y){
        // If no page lies under the point, the current page is used for the conversion instead.
        if ((anchorPage = getPageNumberAt(x, y)) <= 0) {
            anchorPage = getCurrentPage();
        }
        double[] pagePt = screenToPagePoint(x, y, anchorPage);
        anchorPageX = (float) pagePt[0];
        anchorPageY = (float) pagePt[1];
    }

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

        /**
         * A map that lets you get a PagePresentationMode object from its
         * corresponding int value.
         */
        public static SparseArray<PagePresentationMode> modesByValue = new SparseArray<>(values().length);
        static {
            for (PagePresentationMode mode : values()) {
                modesByValue.put(mode.value, mode);
            }
        }

        public final int value;

        PagePresentationMode(int val) {
            value = val;
        }

        /**
         * Gets the enum by value.
         *
         * @param value Value of the enum.
         * @return PagePresentationMode based on value.
         */
        public static PagePresentationMode fromValue(int value) {
            // Returns null for a value that matches no mode.
            return modesByValue.get(value);
        }
    }

    public enum SearchResult {
        NOT_FOUND(0),
        FOUND(1),
        CANCELED(-1),
        INVALID_INPUT(2);

        SearchResult(int val) {

        }
    }

    /**
     * Wraps a native search-result handle. The data argument is not kept; only the handle is
     * stored and passed to the static accessors.
     */
    public class FindTextResult {

        public long handle;

        public FindTextResult(long handle, Object owner) {
            this.handle = handle;
        }

        /**
         * @return The text of the search result.
         */
        public String getText() {
            return getSelectionText(handle);
        }

        /**
         * @return The quads of the search result.
         */
        public double[] getQuads() {
            return getSelectionQuads(handle);
        }
    }

    public interface TextSearchListener {
        /**
         * Notifies listeners that text search has started.
         */
        public void onFindStarted();

        /**
         * Notifies listeners of text search progress.
         *
         * @param progress The current search progress.
         */
        public void onSearchProgress(int progress);

        /**
         * Notifies listeners that text search has completed.
         *
         * @param status The search status of the search.
         */
        public void onSearchResult(SearchResult status);
    }

    public interface PageRenderListener {
        void onPageRendered(int pageNumber, int[] data, int width, int height);
    }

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
                layoutCompleteHandler.removeMessages(0);
                layoutCompleteHandler.sendEmptyMessage(0);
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

            if (mIsContinuousMode) {
                minZoom = coverZoomBase * mMinZoom;
                // The local maxZoom hides the field of the same name, so this.maxZoom is needed to
                // read the field.
                maxZoom = this.maxZoom * mMaxZoom;
            } else {
                minZoom = facingZoomBase * mMinZoom;
                maxZoom = currentScale * mMaxZoom;
            }

            if (zoom < minZoom) {
                if (mIsContinuousMode) {
                    // In continuous mode only a fit mode preference is animated to; after the
                    // animation the stored mode is set to ZOOM.
                    if (preferredViewMode == PageViewMode.FIT_PAGE
                            || preferredViewMode == PageViewMode.FIT_WIDTH
                            || preferredViewMode == PageViewMode.FIT_HEIGHT) {
                        changePageViewMode(preferredViewMode, pageWidth / 2, pageHeight / 2, horizontal);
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
                    changePageViewMode(mode, pageWidth / 2, pageHeight / 2, horizontal);
                }
            }

            if (zoom > maxZoom) {
                zoomAt(pageWidth / 2, pageHeight / 2, maxZoom, horizontal, horizontal);
            }
            requestRender();
        }

        if (pageHeight > 0 && pageWidth > 0 && document != null) {
            layoutCompleteHandler.removeMessages(0);
            layoutCompleteHandler.sendEmptyMessage(0);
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
        // Scroll listeners hear of each scroll, and page change listeners of a page that it brought.
        if (scrollListeners != null) {
            for (ScrollOffsetListener listener : scrollListeners) {
                listener.onScrollOffsetChanged(l, t);
            }
        }
        pageChangeHandler.sendEmptyMessage(0);
    }

    public void addScrollListener(ScrollOffsetListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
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
        if (customEventHandler.hasMessages(0)) {
            customEventHandler.removeMessages(0);
            customEventHandler.dispatchMessage(customEventHandler.obtainMessage(0));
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
            longPressHandler.removeMessages(1);
            this.lastMotionEvent = MotionEvent.obtain(event);

            longPressHandler.sendEmptyMessageAtTime(1, event.getDownTime() + 500L);
        } else if (event.getAction() == MotionEvent.ACTION_UP || (result == true) || (gestureHandled2 == true)) {
            longPressHandler.removeMessages(1);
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
    public boolean releaseDocLockRead() {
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
        if (mIsContinuousMode) {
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

        if (mIsContinuousMode) {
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
        this.maxZoom = this.clampMinZoom(this.coverZoomBase);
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
        renderingListener = listener;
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
            redrawHandler.scheduleUpdate();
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

    public static interface RenderingListener {
        void onRenderingFinished();
    }

    public static interface ControlHost {
    }

    public static interface MessageListener {
        void onError(String arg);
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
        // Drag tracking of the page swipe: where the touch went down, where it was last seen,
        // and what the swipe has done since prepareScroll().
        public float downX, downY, lastX, lastY;
        public boolean edgeScrolled, scrollNotified, passedPage;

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
                double result[] = getPageRectsOnCanvas(page);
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
                double result[] = getPageRectsOnCanvas(page);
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
                    double[] result = getPageRectsOnCanvas(requestPage);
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
            edgeScrolled = false;
            scrollNotified = false;
            passedPage = false;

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
                    if (isCanvasMismatch || mIsContinuousMode) {
                        scrollYTarget = getScrollY();
                    } else {
                        scrollYTarget = 0;
                    }
                } else {
                    if (isCanvasMismatch || mIsContinuousMode) {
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
            if (mIsContinuousMode && canvasId != page) {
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
            if (mIsContinuousMode) {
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
                        if (mIsContinuousMode) {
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
                        if (mIsContinuousMode) {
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

        // Stops a running page slide where it is.
        public final void stop() {
            horizontalScroller.forceFinished(true);
            edgeScroller.forceFinished(true);
            animating = false;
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
                doProgressiveRender(view);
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
                        RenderTile tile = pageRenderer.findTile(page_num, key, 1);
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
                renderFinishedHandler.sendEmptyMessage(0);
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
            } else if (isLayoutPending() && page_num >= mCurrentCanvasId && page_num <= mLastPage) {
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
                            redrawHandler.scheduleUpdate();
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
                    redrawHandler.scheduleUpdate();
                } finally {
                    renderLock.unlock();
                }
                // The field is read once into a local so a concurrent reset to null between the
                // check and the call cannot throw.
                ToolHandler toolManager = PDFViewCtrl.this.toolManager;
                if (toolManager != null) {
                    toolManager.onAnnotPainterUpdated(page_num, key, tileData);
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
            redrawHandler.scheduleUpdate();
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
            } else if (isLayoutPending() && request_type != TILE_TYPE_LOW_RES_PREVIEW && page_num >= mCurrentCanvasId && page_num <= mLastPage) {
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
                        redrawHandler.scheduleUpdate();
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
                            releaseDocLockRead();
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
                    redrawHandler.scheduleUpdate();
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
                        layoutLock.lock();
                        try {
                            isAnimating = true;
                            android.graphics.Rect r = pageRects.get(page_num);
                            if (r != null) {
                                // If the animator exists and is idle, the page is queued in
                                // pageNumbers. Otherwise its rectangle is returned to the pool and
                                // forgotten, and the queue is cleared once no rectangles remain.
                                if (flingAnimator != null && !flingAnimator.isAnimating) {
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
                            layoutLock.unlock();
                        }
                        // Message 1 to renderHandler2 is sent only for final renders, not
                        // progressive or offscreen ones.
                        if (request_type == TILE_TYPE_FINAL_RENDER) {
                            renderFinishedHandler.sendEmptyMessage(1);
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
            redrawHandler.scheduleUpdate();
        }

        private void DoActionCompletedCallback(PDFViewCtrl view, long action_handle) {
            // The callbacks below run on a native thread. Each one yields, then hands its data to
            // a UI-side handler as a Vector in Message.obj, so the element order is the handler's
            // contract.
            Thread.yield();
            Action action = new Action(action_handle, null);
            Message msgObj = new Message();
            msgObj.setTarget(actionHandler);
            Vector<Object> msg = new Vector();
            msg.add(action);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

        private void ErrorReportProcCallback(String message) {
            Thread.yield();
            Message msgObj = new Message();
            msgObj.setTarget(controlMessageHandler);
            Vector<String> msg = new Vector();
            msg.add(message);
            msgObj.obj = msg;
            msgObj.sendToTarget();
        }

        private void FindTextProcCallback(boolean isResult, long ptr) {
            Thread.yield();
            Message msgObj = new Message();
            msgObj.setTarget(searchHandler);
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
            msgObj.setTarget(docEventHandler);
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


        /**
         * Any pending render message is replaced by a fresh delayed one, so repeated begins within
         * renderDelay fire a single render.
         */
        private void RenderBegin(PDFViewCtrl ctrl, boolean notifyListener) {
            renderHandler.removeMessages(0);
            renderHandler.sendEmptyMessageDelayed(0, renderDelay);
            if (notifyListener && renderingListener != null) {
                renderFinishedHandler.sendEmptyMessage(0);
            }
        }

        private void RenderEnd(boolean notifyListener) {
            // Cancels the delayed render scheduled by RenderBegin.
            renderHandler.removeMessages(0);
            if (notifyListener && renderingListener != null) {
                renderFinishedHandler.sendEmptyMessage(1);
            }
        }

        private void RemoveTileProc(int pageID, long tilePtr, int thumbTextureID, int sequence) {
            removeTileProc(pageID, tilePtr, thumbTextureID, sequence, 0);
        }

        private void ThumbAsyncHandlerProc(int pageNumber, boolean first, int[] pixelData, int width, int height) {
            // Only the first delivery for a page is posted. The handler receives a Vector of page
            // number, pixels, width and height, in that order.
            Thread.yield();
            android.os.Message message = new android.os.Message();
            message.setTarget(pageRenderHandler);
            if (first) {
                Vector<Object> data = new Vector<Object>();
                data.add(pageNumber);
                data.add(pixelData);
                data.add(width);
                data.add(height);
                message.obj = data;
                message.sendToTarget();
            }
        }

        private void CreateTileProc(PDFViewCtrl ctrl, int[] outStructure,int texture, int tileType, int firstNumber,
                                    int viewWidth, int viewHeight, long pageID,boolean isThumbnail, boolean tileRenderingCompleted, int tileSequence, boolean tileWasNotAvailable,
                                    int pageWidth, int pageHeight, int thumbnailWidth, int thumbailHeight,
                                    int targetWidth, int targetHeight) {
        }

        private void OnRequestRenderInWorkerThreadCallback() {
            requestRenderHandler.request();
        }

        /**
         * Runs entirely under renderLock; every early return still releases it through the finally
         * block. Exceptions from the cache are logged and swallowed, so a failed removal never reaches
         * the caller.
         */
        private void removeTileProc(int pageID, long tilePtr, int thumbTextureID, int sequence, int tileType) {
            renderLock.lock();
            try {
                // Type 0 records the sequence as current. Type 1 is dropped when its sequence is no
                // longer current, so a late removal from an older render pass cannot clear tiles of a
                // newer one.
                if (tileType == 0) {
                    pageRenderer.sequenceSet = true;
                    pageRenderer.sequence = sequence;
                } else if (tileType == 1) {
                    boolean skipAction = !pageRenderer.isSequenceCurrent(sequence);
                    if (skipAction) {// ignore if sequence number too old
                        return;
                    }
                }

                try {
                    // The tile branches run when there is no thumbnail id or there is a tile pointer.
                    // Only a positive thumbnail id with no positive tile pointer falls through to
                    // thumbnail removal.
                    if (thumbTextureID <= 0 || tilePtr > 0) {
                        if (pageRenderer.shouldIgnore(tileType))
                            return;

                        // Branch order matters: a negative pageID with a negative tilePtr is the
                        // remove-all signal and must be tested before the single-tile cases.
                        if (pageID < 0 && tilePtr < 0) {// no page ID or tile - this means we are removing ALL pages
                            if (debugEnabled)
                                Log.i(TAG, String.format("Removing all tiles - sequence %d, doc %s", sequence, document.getFileName()));
                            pageRenderer.removeAll(tileType);
                            // For type 1, remembers which sequence last cleared everything.
                            if (tileType == 1)
                                pageRenderer.clearedSequence = sequence;
                        } else if (pageID < 0 && tilePtr >= 0) {// no page ID, but a valid tile
                            // With no page id, only type 1 tiles with a positive thumbnail id are
                            // removed; other combinations here are ignored.
                            if (thumbTextureID > 0 && tileType == 1) {
                                pageRenderer.removeTile(thumbTextureID, tilePtr, sequence, tileType);
                            }
                        } else if (pageID > 0 && tilePtr < 0) {// if only page ID is valid, then remove all stored tiles with this page ID
                            double[] ids = getPageRectsOnCanvas(pageID);
                            // The returned array holds five doubles per page entry, with the page
                            // number first; e.g. 10 values give pages at indices 0 and 5.
                            for (int i = 0, iSize = ids.length; i < iSize; i += 5) {
                                int currPage = (int) ids[i];
                                if (debugEnabled)
                                    Log.i(TAG, String.format("Removing page %d - sequence %d, doc %s", currPage, sequence, document.getFileName()));
                                pageRenderer.removePage(currPage, tileType);
                            }
                        } else if (pageID >= 0 && tilePtr >= 0) {// else if both pageID and tile are valid, then remove this tile from local cache
                            pageRenderer.removeTile(thumbTextureID, tilePtr, sequence, tileType);
                            if (debugEnabled) {
                                PageCache cache = pageRenderer;
                                // Debug-only walk over every cached page to count the tiles that
                                // remain; it costs time proportional to the cache size.
                                int pageCount = cache.pages.size();
                                int tileCount = 0;
                                for (int i = 0; i < pageCount; i++) {
                                    int key = cache.pages.keyAt(i);
                                    tileCount += cache.pages.get(key).tiles.size();
                                }
                                Log.i(TAG, String.format("Removing page %d - id %d, sequence %d, tile count %d, doc %s", thumbTextureID, tilePtr, sequence, tileCount, document.getFileName()));
                            }
                        }
                    } else {
                        // a thumbnail id without a tile: drop the cached thumbnail
                        NativeDocHolder tileManager = mTileManager;
                        // The bitmap goes back to the shared pool before the entry is removed. The id
                        // is removed from the map even when no thumbnail was stored.
                        ThumbnailEntry thumb = tileManager.thumbnailCache.get(thumbTextureID);
                        if (thumb != null) {
                            BitmapPool.instance.recycle(thumb.bitmap);
                        }
                        tileManager.thumbnailCache.remove(thumbTextureID);
                        if (debugEnabled)
                            Log.i(TAG, String.format("Removing thumb - id %d, thumb count %d, doc %s", thumbTextureID, mTileManager.thumbnailCache.size(), document.getFileName()));
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error in remove tile proc!!!! " + ex.toString());
                }
            } finally {
                renderLock.unlock();
            }
        }
    }

public static class PrivateDownloader {
    // ------------------------------------------------------------------------------------
    public static void partDownloadRequested(long response_ipage_handle,
                                             long response_object_handle) {
        // A zero handle means no request or response object, so nothing is fetched.
        if (response_ipage_handle == 0 || response_object_handle == 0) return;
        Boolean readResponseBody = false;
        String error = "";
        HttpURLConnection urlConnection = null;
        Obj request = Obj.create(response_ipage_handle, null);
        Obj response = Obj.create(response_object_handle, null);
        try {
            //---------------------------------------------------------------------------
            Obj o = Obj.create(Obj.FindObj(request.handle, "url"), request.owner);
            // Without a url there is nothing to fetch and the response object is left untouched.
            if (o == null) return;
            String url_str = o.getAsString();
            o = Obj.create(Obj.FindObj(request.handle, "method"), request.owner);
            String method = o.getAsString();
            //---------------------------------------------------------------------------
            URL url = new URL(url_str);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only HEAD, GET and POST are accepted, in any letter case. Only GET and POST read a
            // body, and only POST enables output.
            if (method.equalsIgnoreCase("HEAD")) {
                urlConnection.setRequestMethod("HEAD");
            } else if (method.equalsIgnoreCase("GET")) {
                urlConnection.setRequestMethod("GET");
                readResponseBody = true;
            } else if (method.equalsIgnoreCase("POST")) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                readResponseBody = true;
            } else {
                Obj.PutString(response.handle, "message", "Unsupported HTTP Method called");
                return;
            }
            //---------------------------------------------------------------------------
            Obj headers = Obj.create(Obj.FindObj(request.handle, "headers"), request.owner);
            if (headers != null) {
                DictIterator iter = headers.getDictIterator();
                // The iterator is advanced through its handle, not through a method on iter.
                while (iter.hasNext()) {
                    urlConnection.setRequestProperty(iter.key().getName(), iter.value().getAsString());
                    DictIterator.Next(iter.handle);
                }
            }
            //---------------------------------------------------------------------------
            o = Obj.create(Obj.FindObj(request.handle, "body"), request.owner);
            // A body is sent whenever one is present. Output is on only for POST: a GET or HEAD with a
            // body fails at getOutputStream, with its message. The fixed-length mode
            // must be set before getOutputStream opens the stream.
            if (o != null) {
                byte[] buf = Obj.GetBuffer(o.handle);
                urlConnection.setFixedLengthStreamingMode(buf.length);
                BufferedOutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                out.write(buf);
                out.flush();
            }
            //---------------------------------------------------------------------------
            int status = urlConnection.getResponseCode();
            Obj.PutNumber(response.handle, "status", status);
            headers = Obj.create(Obj.PutDict(response.handle, "headers"), response.owner);
            for (Map.Entry<String, List<String>> stringListEntry : urlConnection.getHeaderFields().entrySet()) {
                String key = stringListEntry.getKey();
                // For a header with several values, only the value returned by getHeaderField(key)
                // is copied. The map may include a null key for the status line.
                headers.putString(key, urlConnection.getHeaderField(key));
            }
            //---------------------------------------------------------------------------
            if (readResponseBody && ((status == HttpURLConnection.HTTP_OK) || (status == HttpURLConnection.HTTP_PARTIAL))) {
                byte[] responseBody = null;
                int content_length = urlConnection.getContentLength();

                // With a known length, readFully reads exactly that many bytes or throws. An
                // unknown length (-1) or 0 falls back to reading until end of stream.
                if (content_length > 0) {// If the length of a resource is a known value
                    responseBody = new byte[content_length];
                    DataInputStream din = new DataInputStream(urlConnection.getInputStream());
                    din.readFully(responseBody);
                } else {
                    responseBody = readAllBytes(urlConnection.getInputStream());
                }

                if (responseBody != null) {
                    Obj.PutString(response.handle, "response_body", responseBody);
                    double responseLength = responseBody.length;
                    Obj.PutNumber(response.handle, "response_length", responseLength);
                }
            }
        } catch (IOException e) {
            //---------------------------------------------------------------------------
            if (urlConnection != null) {
                // On I/O failure the server's error stream becomes the message. This stream may be
                // null when there is no error body.
                error = readStreamToString(urlConnection.getErrorStream());
                Log.e("PDFNet", error);
            }
            // Without an error body (a refused connection, a timeout) the exception's message is the message.
            if (error.isEmpty()) {
                error = e.getMessage();
            }
        } catch (Exception e) {
            //---------------------------------------------------------------------------
            error = e.getMessage();
            if (error != null) {
                Log.e("PDFNet", error);
            }
        } finally {
            //---------------------------------------------------------------------------

            if (urlConnection != null) urlConnection.disconnect();

            try {
                // Any non-empty error replaces the status with 400 and adds the message, even
                // after a real status was stored.
                if (error != null && error.length() > 0) {
                    Obj.PutNumber(response.handle, "status", (double) HttpURLConnection.HTTP_BAD_REQUEST);
                    Obj.PutString(response.handle, "message", error);
                }
            } catch (Exception ex) {
                String msg = ex.getMessage();
                if (msg != null) {
                    Log.e("PDFNet", ex.getMessage() + "\n" + msg);
                }
            }
        }
    }
}

    public interface DocumentLoadListener {}

    /**
     * The int passed to each constant is not stored, so ordinal and identity are the only usable
     * values.
     */
    public enum LoadStatus {
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);

        LoadStatus(int value) {}
    }

    /**
     * The constructor argument is discarded, so SILENT and ONGOING are told apart by identity, not
     * by the 0 they share. Compare with == and never by the number.
     */
    public enum PageChangeState {
        BEGIN(-1),
        ONGOING(0),
        END(1),
        SILENT(0);

        PageChangeState(int value) {}
    }

    public enum OverprintMode {
        OFF(0),
        ON(1),
        PDFX(2);

        public final int value;

        OverprintMode(int code) {
            value = code;
        }
    }

    public enum TextSelectionMode {
        STRUCTURAL(0),
        RECTANGULAR(1);

        public final int value;

        TextSelectionMode(int code) {
            value = code;
        }
    }

    public interface ToolHandler {
        boolean isCreatingAnnotation();

        void onAnnotPainterUpdated(int pageNumber, long key, TileData tileData);

        void onChangePointerIcon(PointerIcon pi);

        void onClose();

        void onConfigurationChanged(Configuration config);

        void onControlReady();

        void onCustomEvent(Object event);

        void onDestroy();

        void onDocumentDownloadEvent(DocEventType eventType, int page, int pagesDownloaded, int totalPages, String message);

        boolean onDoubleTap(MotionEvent e);

        void onDoubleTapEnd(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);

        void onDoubleTapZoomAnimationBegin();

        void onDoubleTapZoomAnimationEnd();

        boolean onDown(MotionEvent e);

        void onDraw(Canvas canvas, Matrix matrix);

        boolean onDrawEdgeEffects(Canvas canvas, int scrollX, int scrollY);

        boolean onFlingStop();

        boolean onGenericMotionEvent(MotionEvent e);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void onLayout(boolean changed, int l, int t, int r, int b);

        boolean onLongPress(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float x_distance, float y_distance);

        void onPageTurning(int old_page, int cur_page);

        void onPause();

        boolean onPointerDown(MotionEvent e);

        void onPostSingleTapConfirmed();

        void onPullEdgeEffects(int edge, float delta_distance);

        void onReleaseEdgeEffects();

        void onRenderingFinished();

        void onResume();

        boolean onScale(float x, float y);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onSetDoc();

        boolean onShowPress(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onUp(MotionEvent e, GestureType reason);
    }

    /**
     * Password prompt for an encrypted document. attempts counts attempts for this dialog instance
     * and document is the document to unlock; a null document closes the dialog on the first attempt.
     */
    public final class DialogView extends AlertDialog {
        public int attempts = 0;
        public PDFDoc document = null;
        public EditText passwordField;

        // Checks the entered password; gives up after the third wrong attempt
        public static void submit(DialogView dialog) {
            // Counted before the check, so the third wrong entry (attempts == 3) ends the prompt. A count
            // above 3 is never reached, because the dialog is dismissed at 3.
            dialog.attempts++;
            String password = dialog.passwordField.getText().toString();
            try {
                PDFDoc doc = dialog.document;
                if (doc != null) {
                    if (doc.unlockWithPassword(password)) {
                        dialog.dismiss();
                        PDFViewCtrl ctrl = dialog.viewCtrl;
                        PDFDoc unlockedDoc = dialog.document;
                        // The document is handed to the view only after it has been unlocked here.
                        ctrl.setDocHelper(unlockedDoc, false);
                        return;
                    }
                    // Cleared after every failed attempt so the next entry starts empty.
                    dialog.passwordField.setText("");
                    if (dialog.attempts == 3) {
                        dialog.dismiss();
                        Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - incorrect password.",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
                return;
            } catch (Exception e) {
                dialog.dismiss();
                Toast toast = Toast.makeText(dialog.getContext(), "Opening document failed - unknown reason.", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }

        public DialogView(Context context) {
            super(context);
            setTitle("Password");
            passwordField = new EditText(context);
            passwordField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            passwordField.setSingleLine();
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            final DialogView dialog = this;
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Submits on IME action 0 or 6, or on a key event with code 66. Any other
                    // editor action is passed on by returning false.
                    if (actionId != 0 && actionId != 6 && (event == null || event.getKeyCode() != 66)) {
                        return false;
                    }
                    DialogView.submit(dialog);
                    return true;
                }
            });
            // The OK button checks the password instead of closing the dialog right away
            setOnShowListener(new ShowListener(this));
            setView(passwordField, 8, 8, 8, 8);
            // Handled by the listener set when the dialog is shown
            setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissListener());
            setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelListener());
        }

        @Override
        public final void show() {
            // Clears any earlier entry, since one instance can be shown again after a failed or
            // cancelled attempt.
            passwordField.setText("");
            super.show();
        }

        public final PDFViewCtrl viewCtrl = PDFViewCtrl.this;

        public static final class CancelListener
            implements DialogInterface.OnClickListener
        {
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
        }

        public static final class DismissListener
            implements DialogInterface.OnClickListener
        {
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
        }

        public static final class ShowListener
            implements DialogInterface.OnShowListener
        {
            public final PDFViewCtrl.DialogView dialogView;

            public ShowListener(PDFViewCtrl.DialogView paramDialogView) {
                dialogView = paramDialogView;
            }

            @Override
            public final void onShow(DialogInterface paramDialogInterface)
            {
                // The dialog may not exist yet, so the button lookup is guarded.
                AlertDialog localDialog = dialogView.viewCtrl.actionDialog;
                Button localButton;
                if (localDialog != null) {
                    // Minus one is the positive button constant of DialogInterface.
                    localButton = localDialog.getButton(-1);
                } else {
                    localButton = null;
                }
                // Installing a plain view listener here overrides the dialog's automatic dismissal on positive
                // clicks.
                if (localButton != null) {
                    // replaces the default positive-button handling so the dialog is not dismissed automatically
                    localButton.setOnClickListener(new SubmitClickListener(this));
                }
            }

            public static final class SubmitClickListener
                implements View.OnClickListener
            {
                public ShowListener showListener;

                public SubmitClickListener(ShowListener paramShowListener) {
                    showListener = paramShowListener;
                }

                @Override
                public final void onClick(View paramView)
                {
                    // Submits through the dialog itself; the dialog stays open unless the submit path closes it.
                    PDFViewCtrl.DialogView.submit(showListener.dialogView);
                }
            }
        }
    }

    /**
     * Reports search progress. Every handler below holds the view only weakly and does nothing
     * once the view has been collected, so a queued message does not keep the view alive.
     */
    public static final class ProgressHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                if (ctrl.documentListener != null) {
                    // getFindTextProgress returns a fraction that is scaled to a percentage. A negative result means
                    // there is nothing to report, and listeners are skipped.
                    int progress = (int) (PDFViewCtrl.getFindTextProgress(ctrl) * 100.0F);
                    if (progress >= 0) {
                        ctrl.documentListener.onSearchProgress(progress);
                    }
                }
                ArrayList<TextSearchListener> list = ctrl.findTextListeners;
                if (list != null) {
                    for (TextSearchListener listener : list) {
                        int progress = (int) (PDFViewCtrl.getFindTextProgress(ctrl) * 100.0F);
                        if (progress >= 0) {
                            listener.onSearchProgress(progress);
                        }
                    }
                }
            }
        }

        public ProgressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class ActionHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && ctrl.actionListener != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // Slot 0 of the Vector is the finished Action. Messages whose obj is not a
                    // Vector are ignored.
                    Action action = (Action) ((Vector<?>) obj).elementAt(0);
                    ctrl.actionListener.onActionCompleted(action);
                }
            }
        }

        public ActionHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class PageRenderHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && ctrl.pageRenderListeners != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    // The Vector layout is page number, pixel buffer, width, height, in that
                    // order. Any change on the sending side must keep these slots and types.
                    int pageNum = (Integer) vector.elementAt(0);
                    int[] buffer = (int[]) vector.elementAt(1);
                    int width = (Integer) vector.elementAt(2);
                    int height = (Integer) vector.elementAt(3);
                    for (PageRenderListener listener : ctrl.pageRenderListeners) {
                        listener.onPageRendered(pageNum, buffer, width, height);
                    }
                }
            }
        }

        public PageRenderHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    /**
     * Handles background-load events. The Vector slots are: type code, native doc handle, two int
     * params, path, and sequence number.
     */
    public static final class DocEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    int typeCode = (Integer) vector.elementAt(0);
                    DocEventType eventType = DocEventType.byCode.get(typeCode);
                    Long doc = (Long) vector.elementAt(1);
                    Integer param1 = (Integer) vector.elementAt(2);
                    Integer param2 = (Integer) vector.elementAt(3);
                    String path = (String) vector.elementAt(4);
                    // Ignore stale events from a previously loaded document
                    if (((Integer) vector.elementAt(5)).intValue() != ctrl.docVersion) {
                        Log.i("UNIVERSAL", "Got Event for conversion but sequence number doesn't match");
                        return;
                    }
                    // Every event except FAILED must refer to the current native document. FAILED
                    // is let through so a failure is always reported.
                    if (eventType != DocEventType.FAILED && !DownloaderIsCorrectDoc(ctrl.docHandle, doc)) {
                        return;
                    }
                    if (eventType == DocEventType.PAGE) {
                        // The page is queued first and only flushed when neither a page change nor
                        // a fling is under way; otherwise it stays queued for a later flush.
                        ctrl.selectionState.pendingPages.add(new ConversionProgress.PendingPage(doc, param1, param2));
                        if (!ctrl.layoutHelper.pageChanging && !ctrl.canFling) {
                            ctrl.selectionState.processQueue();
                        }
                        if (ctrl.selectionState.conversion == null) {
                            // Downloaded-page count, capped at totalPages. For example, with
                            // totalPages = 10, an eleventh PAGE event leaves pagesDownloaded at 10.
                            ctrl.pagesDownloaded++;
                            if (ctrl.pagesDownloaded > ctrl.totalPages) {
                                ctrl.pagesDownloaded = ctrl.totalPages;
                            }
                        }
                    } else if (eventType == DocEventType.THUMB) {
                        PDFViewCtrl.updateThumbFromDownloader(ctrl, doc, param1, param2);
                    } else if (eventType == DocEventType.OUTLINE) {
                        PDFViewCtrl.updateOutlineFromDownloader(ctrl, doc);
                    } else if (eventType == DocEventType.FINISHED) {
                        // The finish handle is stored even when finishing is deferred, so a later
                        // flush can complete it.
                        ctrl.selectionState.pendingTaskId = doc;
                        if (!ctrl.layoutHelper.pageChanging && !ctrl.canFling) {
                            ctrl.selectionState.finish();
                        }
                    } else if (eventType == DocEventType.FAILED) {
                        ConversionProgress progress = ctrl.selectionState;
                        // Failure listeners are told only when a conversion is set. In the other case the
                        // failure is reported below through the download listeners.
                        if (progress.conversion != null) {
                            progress.hideProgress();
                            CopyOnWriteArrayList<ModeChangeListener> list = ctrl.listeners;
                            if (list != null) {
                                for (ModeChangeListener listener : list) {
                                    listener.onModeChanged(LoadStatus.FAILED, 0);
                                }
                            }
                        }
                    } else if (eventType == DocEventType.OPENED) {
                        PDFViewCtrl.downloaderOpened(ctrl, doc);
                        try {
                            long docHandle = doc;
                            PDFDoc currentDoc = ctrl.document;
                            // An already-set document is kept and reattached. Otherwise the native
                            // handle is wrapped. A null document afterwards is treated as an open
                            // failure, for example a missing password.
                            ctrl.setDocHelper(currentDoc == null ? new PDFDoc(docHandle) : currentDoc, true);
                            if (ctrl.document == null) {
                                throw new PDFNetException("Unknown", 0L, "com.soldebex.pdf.PDFViewCtrl", "openURL()",
                                        "openURL(): unknow error, missing password?");
                            }
                            // The page total is set only after a successful open, so pagesDownloaded is capped
                            // against the real count.
                            ctrl.totalPages = ctrl.getPageCount();
                        } catch (PDFNetException e) {
                            e.printStackTrace();
                        }
                    }
                    if (eventType == DocEventType.FINISHED || eventType == DocEventType.FAILED) {
                        // docLoaded stays true until a terminal event arrives.
                        ctrl.docLoaded = false;
                    }
                    // Download events and the refresh go out only when no conversion is set. OPENED is
                    // left out of the listener callbacks.
                    if (ctrl.selectionState.conversion == null) {
                        if (eventType == DocEventType.PAGE || eventType == DocEventType.FINISHED || eventType == DocEventType.NAMED_DESTS
                                || eventType == DocEventType.THUMB || eventType == DocEventType.OUTLINE || eventType == DocEventType.FAILED) {
                            CopyOnWriteArrayList<ConversionListener> list = ctrl.annotListeners;
                            if (list != null) {
                                for (ConversionListener listener : list) {
                                    listener.onConversionDone(eventType, param1, ctrl.pagesDownloaded, ctrl.totalPages, path);
                                }
                            }
                            ToolHandler toolManager = ctrl.toolManager;
                            if (toolManager != null) {
                                toolManager.onDocumentDownloadEvent(eventType, param1, ctrl.pagesDownloaded, ctrl.totalPages, path);
                            }
                        }
                        // Coalesces refreshes: at most one pending message 0, sent 200 ms later,
                        // however many events arrive.
                        if (!ctrl.renderFinishedHandler.hasMessages(0)) {
                            ctrl.renderFinishedHandler.sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                }
            }
        }

        public DocEventHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    /**
     * Delivers the search result. The Vector holds a success flag and a FindTextResult.
     */
    public static final class SearchHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            SearchResult invalidInput = SearchResult.INVALID_INPUT;
            SearchResult notFound = SearchResult.NOT_FOUND;
            SearchResult canceled = SearchResult.CANCELED;
            SearchResult found = SearchResult.FOUND;
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    Vector<?> vector = (Vector<?>) obj;
                    boolean success = (Boolean) vector.elementAt(0);
                    FindTextResult result = (FindTextResult) vector.elementAt(1);
                    // animDuration counts running searches. It is decremented while holding the
                    // view's monitor, so other code changing it should take the same lock.
                    synchronized (ctrlRef.get()) {
                        ctrl.animDuration--;
                    }
                    Thread searchThread = ctrl.findTextThread;
                    if (searchThread != null) {
                        // Stops the search thread and drops pending progress messages so no
                        // progress report arrives after the result.
                        searchThread.interrupt();
                    }
                    ctrl.progressHandler.removeMessages(0);
                    if (success) {
                        ctrl.select(result);
                        // Moves the view to the result's position before listeners are told it was
                        // found.
                        if (!ctrl.isContinuousMode(ctrl.presentationMode)) {
                            ctrl.invalidateLayout();
                        }
                        ctrl.scrollTo(ctrl.getHScrollPos2(), ctrl.getVScrollPos2());
                        ctrl.invalidate();
                        TextSearchListener listener = ctrl.documentListener;
                        if (listener != null) {
                            listener.onSearchResult(found);
                        }
                        ArrayList<TextSearchListener> list = ctrl.findTextListeners;
                        if (list != null) {
                            for (TextSearchListener item : list) {
                                item.onSearchResult(found);
                            }
                            return;
                        }
                    } else {
                        boolean wasCanceled;
                        boolean wasInvalid = false;
                        // The cancel and invalid flags are read and reset together, so each flag
                        // affects only one result. Cancel takes precedence when both are set.
                        synchronized (this) {
                            if (ctrl.findTextCancelled) {
                                ctrl.findTextCancelled = false;
                                wasCanceled = true;
                            } else {
                                wasCanceled = false;
                            }
                            if (ctrl.findTextError) {
                                ctrl.findTextError = false;
                                wasInvalid = true;
                            }
                        }
                        TextSearchListener listener = ctrl.documentListener;
                        if (listener != null) {
                            if (wasCanceled) {
                                listener.onSearchResult(canceled);
                            } else if (wasInvalid) {
                                listener.onSearchResult(invalidInput);
                            } else {
                                listener.onSearchResult(notFound);
                            }
                        }
                        ArrayList<TextSearchListener> list = ctrl.findTextListeners;
                        if (list != null) {
                            for (TextSearchListener item : list) {
                                if (wasCanceled) {
                                    item.onSearchResult(canceled);
                                    continue;
                                }
                                if (wasInvalid) {
                                    item.onSearchResult(invalidInput);
                                    continue;
                                }
                                item.onSearchResult(notFound);
                            }
                        }
                    }
                }
            }
        }

        public SearchHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class CustomEventHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ToolHandler toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onCustomEvent(null);
                }
            }
        }

        public CustomEventHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class SingleTapHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ToolHandler toolManager = ctrl.toolManager;
                if (toolManager != null) {
                    toolManager.onPostSingleTapConfirmed();
                }
            }
        }

        public SingleTapHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class UpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.onRenderingUpdated();
            }
        }
    }

    /**
     * Page-change state machine. BEGIN sends one begin callback and moves to ONGOING. ONGOING
     * reports old and current page on each message. END sends a final callback and moves to
     * SILENT.
     */
    public static final class PageChangeHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PageChangeState silent = PageChangeState.SILENT;
            PageChangeState ongoing = PageChangeState.ONGOING;
            PageChangeState begin = PageChangeState.BEGIN;
            PageChangeState end = PageChangeState.END;
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && ctrl.mRenderListeners != null) {
                int currentPage = ctrl.getCurrentPage();
                ctrl.currentPageSnapshot = currentPage;
                int oldPage = ctrl.lastPageSnapshot;
                // If the page has not changed, only a pending BEGIN or END is delivered; ONGOING
                // and SILENT stay quiet.
                if (oldPage == currentPage) {
                    PageChangeState state = ctrl.mScrollState;
                    if (state != begin && state != end) {
                        return;
                    }
                }
                // A page change while SILENT, for example one made by code rather than a gesture,
                // is reported as a single END callback.
                if (oldPage != currentPage && ctrl.mScrollState == silent) {
                    ctrl.mScrollState = end;
                }
                ctrl.lastPageSnapshot = currentPage;
                PageChangeState state = ctrl.mScrollState;
                if (state == begin) {
                    for (PageChangeListener listener : ctrl.mRenderListeners) {
                        listener.onPageEvent(oldPage, oldPage, begin);
                    }
                    ctrl.mScrollState = ongoing;
                    return;
                }
                if (state == ongoing) {
                    for (PageChangeListener listener : ctrl.mRenderListeners) {
                        listener.onPageEvent(oldPage, ctrl.currentPageSnapshot, ongoing);
                    }
                    return;
                }
                if (state == end) {
                    ctrl.mScrollState = silent;
                    for (PageChangeListener listener : ctrl.mRenderListeners) {
                        int page = ctrl.currentPageSnapshot;
                        listener.onPageEvent(page, page, end);
                    }
                }
            }
        }

        public PageChangeHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public static final class ConversionProgress {
        public DocumentConversion conversion = null;
        public int pendingPageIndex = -1;
        public Handler handler = new Handler();
        public long pendingTaskId = 0L;
        public boolean progressAttached = false;
        public boolean progressVisible = false;
        public boolean busy = false;
        public Queue<PendingPage> pendingPages = new LinkedList<>();
        public final WeakReference<PDFViewCtrl> ctrlRef;
        public Rect progressRect;

        public static void updateRect(ConversionProgress state, float x1, float y1, float x2, float y2) {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // Bounds are forwarded only while a conversion is active and the progress UI was
                // set up by update(), as shown by progressAttached being true.
                if (!state.isActive() || !state.progressAttached)
                    return;

                PDFViewCtrl ctrl = state.ctrlRef.get();
                if (ctrl == null) return;

                // The same Rect instance is reused and handed to the host on every update, so the
                // host receives a shared object, not a snapshot.
                state.progressRect.set(x1, y1, x2, y2);
                ((LoadProgressController) ctrl.mDocumentCallback).positionProgressBar(state.progressRect);
            } catch (PDFNetException e) {
            }
        }

        public static void setProgressVisible(ConversionProgress state, boolean visible) {
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // Returns early when the requested visibility already matches progressVisible, so
                // the progress bar is touched only on a real change.
                if (!state.isActive() || !state.progressAttached || visible == state.progressVisible)
                    return;

                PDFViewCtrl ctrl = state.ctrlRef.get();
                if (ctrl == null) return;
                ProgressBar progress = ((LoadProgressController) ctrl.mDocumentCallback).progressBar;
                if (progress != null) {
                    progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
                state.progressVisible = visible;
            } catch (PDFNetException e) {
            }
        }

        public final void setBusy(boolean busy) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) return;
            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                // The busy flag is set only while isActive() holds, but it is cleared whenever
                // busy is false and a host exists. This lets the flag reset after the conversion
                // has already ended.
                if (isActive() && busy && !this.busy) {
                    Objects.requireNonNull(ctrl.mDocumentCallback);
                    this.busy = true;
                } else if (!busy && this.busy) {
                    ControlHost controlHost = ctrl.mDocumentCallback;
                    if (controlHost != null) {
                        Objects.requireNonNull(controlHost);
                        this.busy = false;
                    }
                }
            } catch (PDFNetException e) {
            }
        }

        public final void processQueue() {
            if (pendingPages.size() > 0) {
                PDFViewCtrl ctrl = ctrlRef.get();
                if (ctrl == null) return;
                boolean needsDelayedProcessing = false;
                boolean layoutReady = false;
                try {
                    if (false) {
                        throw (PDFNetException) null;
                    }
                    // Queued pages are processed only when this call returns true, and the read
                    // unlock in the finally block runs only in that case, so the two calls stay
                    // paired even if drawing throws.
                    layoutReady = ctrl.isPageLoaded(50);
                    if (layoutReady) {
                        int numDrawn = 0;
                        // Without a conversion, at most 100 queued pages are handled per pass
                        while (pendingPages.size() > 0) {
                            // The cap applies only when no conversion is attached; during a
                            // conversion the whole queue is drained in one pass. Example: 250
                            // queued pages with no conversion means 100 now and the rest on later
                            // passes 50 ms apart.
                            if (numDrawn >= 100 && ctrl.selectionState.conversion == null) {
                                needsDelayedProcessing = true;
                                break;
                            }
                            PendingPage pendingPage = pendingPages.remove();
                            DownloaderUpdatePage(ctrl.docHandle, pendingPage.updatePageHandle, pendingPage.pageNumber, pendingPage.downloadMode);
                            numDrawn++;
                        }
                    }
                } catch (PDFNetException e) {
                } finally {
                    if (layoutReady) {
                        ctrl.releaseDocLockRead();
                    }
                }

                // The retry is posted on this state's own handler, so the remaining pages are
                // handled on the thread that created it and not inside this call.
                if (needsDelayedProcessing) {
                    // Handle the rest of the queue later
                    handler.postDelayed(new ProgressRunnable(this), 50L);
                }

                // The page count, listeners, scroll positions and zoom are refreshed after every
                // pass, including one that processed nothing because the lock was not taken.
                int pages = ctrl.getPageCount();
                ctrl.totalPages = pages;
                if (ctrl.listeners != null) {
                    for (ModeChangeListener listener : ctrl.listeners) {
                        listener.onModeChanged(LoadStatus.PROGRESS, pages);
                    }
                }

                setBusy(false);

                // Holds one past the current page count, so it points at the first page not yet
                // seen.
                pendingPageIndex = pages + 1;

                ctrl.invalidateLayout();
                ctrl.setHScrollPos(ctrl.getHScrollPos2());
                ctrl.setVScrollPos(ctrl.getVScrollPos2());

                ctrl.currentScale = ctrl.clampMinZoom(ctrl.facingZoomBase = ctrl.computeFitWidth());

                ctrl.selectionState.update();

                ctrl.onRenderingUpdated();

                // Finishing happens only once the queue is empty, so a pass that stopped at the
                // cap leaves the conversion open for the delayed pass.
                if (pendingPages.size() == 0) {
                    finish();
                }

                // Message 0 is sent only if none is pending, so repeated passes within 200 ms
                // produce a single delayed message.
                if (!ctrl.renderFinishedHandler.hasMessages(0)) {
                    ctrl.renderFinishedHandler.sendEmptyMessageDelayed(0, 200L);
                }
            }
        }

        /**
         * hideProgress() runs first so any earlier progress bar is detached before the host sets
         * it up again, and the bar starts out hidden.
         */
        public final void update() {
            hideProgress();

            try {
                if (false) {
                    throw (PDFNetException) null;
                }
                PDFViewCtrl ctrl = ctrlRef.get();
                if (ctrl == null) return;
                // The progressAttached flag ensures attachProgressBar() runs at most once per
                // setup, until hideProgress() clears it again.
                if (isActive() && !progressAttached) {
                    ((LoadProgressController) ctrl.mDocumentCallback).attachProgressBar();
                    progressAttached = true;
                    ProgressBar progress = ((LoadProgressController) ctrl.mDocumentCallback).progressBar;
                    if (progress != null) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                    progressVisible = false;
                }
            } catch (PDFNetException e) {
            }
        }

        public final void hideProgress() {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) return;
            if (progressAttached && ctrl.mDocumentCallback != null) {
                LoadProgressController controlHost = (LoadProgressController) ctrl.mDocumentCallback;
                ProgressBar progress = controlHost.progressBar;
                if (progress != null) {
                    ViewGroup group = controlHost.progressBarParent;
                    // The view is removed only if it is still a child of progressBarParent, so
                    // calling this twice or after the parent changed does nothing.
                    if (group != null && group.indexOfChild(progress) >= 0) {
                        controlHost.progressBarParent.removeView(controlHost.progressBar);
                    }
                }
                progressAttached = false;
                progressVisible = false;
            }
        }

        /**
         * pendingTaskId is a native handle and 0 means none. It is released through
         * downloaderFinishedDownload() and then zeroed, so a second call does nothing.
         */
        public final void finish() {
            if (pendingTaskId != 0L) {
                PDFViewCtrl ctrl = ctrlRef.get();
                if (ctrl == null) return;
                PDFViewCtrl.downloaderFinishedDownload(ctrl, pendingTaskId);
                ctrl.selectionState.hideProgress();
                pendingTaskId = 0L;

                setBusy(false);

                // FINISHED is reported only when a conversion is attached, and it comes after the
                // busy flag is cleared.
                if (ctrl.selectionState.conversion != null && ctrl.listeners != null) {
                    for (ModeChangeListener listener : ctrl.listeners) {
                        listener.onModeChanged(LoadStatus.FINISHED, 0);
                    }
                }
            }
        }

        // True while a conversion in state 1 is set and the control has a host
        public final boolean isActive() {
            PDFViewCtrl ctrl = ctrlRef.get();
            DocumentConversion conversion = this.conversion;
            return conversion != null && conversion.getConversionStatus() == DocumentConversion.INCOMPLETE && ctrl != null && ctrl.mDocumentCallback != null;
        }

        public ConversionProgress(PDFViewCtrl ctrl) {
            // A weak reference is used so this state does not keep the control alive. Every method
            // returns early once the control has been collected.
            ctrlRef = new WeakReference<>(ctrl);
            try {
                progressRect = new Rect();
            } catch (Exception e) {
            }
        }

        /**
         * A queued page entry holding a handle and two ints, passed in order to
         * DownloaderUpdatePage by processQueue().
         */
        public static final class PendingPage {
            public long updatePageHandle;
            public int pageNumber;
            public int downloadMode;

            public PendingPage(long updatePageHandle, int pageNumber, int downloadMode) {
                this.updatePageHandle = updatePageHandle;
                this.pageNumber = pageNumber;
                this.downloadMode = downloadMode;
            }
        }

        public static final class ProgressRunnable
            implements Runnable
        {
            public ConversionProgress conversionProgress;

            public ProgressRunnable(ConversionProgress paramConversionProgress) {
                conversionProgress = paramConversionProgress;
            }

            @Override
            public final void run()
            {
                PDFViewCtrl localPDFViewCtrl = conversionProgress.ctrlRef.get();
                // The control is held weakly, so a collected control simply skips the update.
                if (localPDFViewCtrl == null) {
                    return;
                }
                // Work is deferred while layout is busy or a fling is possible, avoiding stalls during
                // interaction.
                if ((!localPDFViewCtrl.layoutHelper.pageChanging) && (!localPDFViewCtrl.canFling)) {
                    conversionProgress.processQueue();
                }
            }
        }
    }

    private void superScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Repaints after the renderer ran out of memory: scheduleUpdate() posts one message, and the
     * handler purges the native caches and asks for a fresh render.
     */
    public static final class RedrawHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        public final void scheduleUpdate() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && ctrl.docHandle != 0L) {
                ctrl.recoverRenderer();
                ctrl.requestRender();
                ctrl.invalidate();
            }
        }

        public RedrawHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    /**
     * Fires once a pinch has paused for the delay its sender gives, and renders at the zoom the
     * pinch left.
     */
    public static final class GestureEndHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && ctrl.document != null) {
                ctrl.requestRender();
            }
        }

        public GestureEndHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public PDFDoc getDoc() {
        return document;
    }

    public int getPageCount() {
        return docHandle == 0L ? 0 : GetPagesCount(docHandle);
    }

    public int getCurCanvasId() {
        return GetCurCanvasId(docHandle);
    }

    public double getZoom() {
        return GetZoom(docHandle);
    }

    public int getPageRotation() {
        return GetRotation(docHandle);
    }

    public int getPageBox() {
        return GetPageBox(docHandle);
    }

    public int getColorPostProcessMode() {
        return GetColorPostProcessMode(docHandle);
    }

    public PagePresentationMode getPagePresentationMode() {
        return PagePresentationMode.fromValue(GetPagePresentationMode(docHandle));
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        presentationMode = mode;
        // The modes that aren't continuous slide from canvas to canvas (a page or a pair each): their canvases
        // stand side by side in one continuous strip.
        mIsContinuousMode = isDualPageMode();
        SetPagePresentationMode(docHandle, mode.value);
        if (document != null && !isInLayout()) {
            isLayoutRequested = true;
            requestLayout();
        }
    }

    public PageViewMode getPageRefViewMode() {
        return PageViewMode.fromValue(GetPageRefViewMode(docHandle));
    }

    public void setPageRefViewMode(PageViewMode mode) {
        SetPageRefViewMode(docHandle, mode.value);
    }

    /**
     * Sets the fit mode; with animate the change is animated around the view centre.
     */
    public void applyPageViewMode(PageViewMode mode, boolean animate) {
        if (animate) {
            changePageViewMode(mode, getWidth() / 2, getHeight() / 2, true);
            return;
        }
        pageViewMode = mode;
        SetPageViewMode(docHandle, mode.value);
        if (document != null) {
            invalidateLayout();
            scrollTo(getHScrollPos2(), getVScrollPos2());
        }
    }

    public double computeFitWidth() {
        return GetRefZoom(docHandle, PageViewMode.FIT_WIDTH.value);
    }

    public double computeFitHeight() {
        return GetRefZoom(docHandle, PageViewMode.FIT_HEIGHT.value);
    }

    public void setOverprint(OverprintMode mode) {
        SetOverprint(docHandle, mode.value);
    }

    public boolean isDebugDrawing(boolean enabled) {
        return sDrawDebugEnabled && enabled;
    }

    public void setDocLockRead() {
        DocLockRead(docHandle);
    }

    public boolean gotoNextPage() {
        boolean moved = GotoNextPage(docHandle);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return moved;
    }

    public boolean gotoPreviousPage() {
        boolean moved = GotoPreviousPage(docHandle);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return moved;
    }

    /**
     * A positive zoomStep doubles the zoom and a negative one halves it; a zero step goes to
     * pageNumber instead.
     */
    public boolean gotoPage(int zoomStep, int pageNumber, boolean animate) {
        if (zoomStep != 0) {
            double zoom = clampZoom(zoomStep > 0 ? getZoom() * 2 : getZoom() / 2);
            return animate ? zoomAt(getWidth() / 2, getHeight() / 2, zoom, false, true) : setZoomAt(getWidth() / 2, getHeight() / 2, zoom);
        }
        if (document == null || pageNumber < 1 || pageNumber > getPageCount()) {
            return false;
        }
        boolean moved = SetCurrentPage(docHandle, pageNumber);
        invalidateLayout();
        scrollTo(getHScrollPos2(), getVScrollPos2());
        return moved;
    }

    /**
     * Offset of a canvas along the layout axis: the sizes of the canvases before it added up. A canvas is named by
     * a page on it, as its id is: facing canvases hold pages 1-2, 3-4, ...; with a cover, page 1, then 2-3, 4-5, ...
     */
    public int getPageOffsetX(int canvasId) {
        long[] sizes = GetAllCanvasPixelSizes(docHandle);
        PagePresentationMode mode = presentationMode;
        boolean vertical = isVerticalMode(mode);
        int index = mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT ? (canvasId + 1) / 2
                : mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT ? canvasId / 2 + 1 : canvasId;
        long offset = 0;
        for (int i = 1; i < index && 2 * i - 1 < sizes.length; i++) {
            offset += vertical ? sizes[2 * i - 1] : sizes[2 * i - 2];
        }
        return (int) offset;
    }

    public void refreshCanvasOffsets() {
        UpdatePageLayout(docHandle);
    }

    public int getViewCanvasWidth() {
        return (int) GetCanvasWidth(docHandle);
    }

    public int getViewCanvasHeight() {
        return (int) GetCanvasHeight(docHandle);
    }

    public ArrayList<Integer> getPagesOnCanvas(int canvasId) {
        ArrayList<Integer> pages = new ArrayList<>();
        double[] rects = getPageRectsOnCanvas(canvasId);
        for (int i = 0; rects != null && i + 4 < rects.length; i += 5) {
            pages.add((int) rects[i]);
        }
        return pages;
    }

    // Each canvas holds a page or a pair, and the view slides from canvas to canvas: the modes that aren't continuous.
    public boolean isDualPageMode() {
        return !isContinuousMode(presentationMode);
    }

    public boolean isLayoutPending() {
        return isLayoutRequested;
    }

    public void updateLayoutState() {
        mPageCoords.clear();
    }

    public void updateView() {
        update();
        invalidate();
    }

    public int getCurrentPageIndex() {
        return findPageAtPosition(pageHeight / 2 + getScrollY());
    }

    public double[] screenToPagePoint(double x, double y, int pageNumber) {
        return ConvScreenPtToPagePt(docHandle, x, y, pageNumber);
    }

    public double[] convScreenPtToCanvasPt(double x, double y, int canvasId) {
        return ConvScreenPtToCanvasPt(docHandle, x, y);
    }

    // Records the zoom focus that checkZoomBounds passes to the native zoom.
    public final void setZoomFocus(float x, float y) {
        scaleStart = x;
        flingVelocityX = y;
    }

    /**
     * Records where a pinch starts: the zoom, the focus on screen and the canvas point under it,
     * for the scale callbacks and computeZoomRects.
     */
    public void beginScrollAt(float x, float y) {
        pinchStartZoom = (float) getZoom();
        fitPageScale = pinchStartZoom;
        pinchScale = 1;
        pinchFocusX = x;
        pinchFocusY = y;
        anchorScreenX = x;
        anchorScreenY = y;
        anchorCanvasId = getCurCanvasId();
        double[] canvasPt = convScreenPtToCanvasPt(x, y, anchorCanvasId);
        anchorCanvasX = (float) (canvasPt[0] / pinchStartZoom);
        anchorCanvasY = (float) (canvasPt[1] / pinchStartZoom);
    }

    public void snapToPage(int pageNumber) {
        layoutHelper.scrollToPageIndex(pageNumber, 0);
    }

    public boolean handleFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        // a drag that drew an annotation doesn't fling the page on
        if (document == null || toolManager != null && toolManager.isCreatingAnnotation()) {
            return false;
        }
        if (pageSwipeEnabled && !isContinuousMode(presentationMode) && layoutHelper.pageChanging) {
            return layoutHelper.onFling(velocityX, velocityY);
        }
        // The fling runs in the native view's coordinates (the current canvas's), as computeScroll takes them.
        scroller.fling(getHScrollPos2(), getVScrollPos2(), (int) -velocityX, (int) -velocityY,
                0, Math.max(0, docWidth - getWidth()), 0, Math.max(0, docHeight - getHeight()));
        postInvalidateOnAnimation();
        return true;
    }

    public void handleLongPress(MotionEvent e) {
        if (isLongPressActive && toolManager != null && e != null) {
            toolManager.onLongPress(e);
        }
    }

    // A pan has ended, so the view at the new position is rendered.
    public void finishScroll() {
        requestRender();
    }

    public void onRenderingUpdated() {
        invalidate();
    }

    public void recoverRenderer() {
        PurgeMemory(docHandle);
    }

    public void removeAllCallbacks() {
        Handler[] handlers = {renderHandler, renderFinishedHandler, redrawHandler, layoutCompleteHandler, pageChangeHandler,
                loadProgressHandler, longPressHandler, gestureEndHandler, asyncTileHandler, customEventHandler, searchHandler,
                docEventHandler, controlMessageHandler, pageRenderHandler, actionHandler, progressHandler, requestRenderHandler,
                updateHandler};
        for (Handler handler : handlers) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Called before another document is attached: nothing laid out for the old one is kept.
    public void resetForNewDoc() {
        cancelPendingUpdates();
        mPageCoords.clear();
        pageNumbers.clear();
        hiddenAnnotIds.clear();
        savedScrollX.clear();
        savedScrollY.clear();
    }

    // Called once a document is attached: the next layout applies the view modes to it.
    public void initDocLayout() {
        isDocLoading = true;
        isLayoutRequested = true;
    }

    public void releaseBuffers() {
        BitmapPool.instance.clear();
        pageRects.clear();
        pageNumbers.clear();
    }

    public boolean select(FindTextResult result) {
        return SelectBySelection(docHandle, result.handle);
    }

    public static void logMessage(int priority, String message, int lineNumber) {
        Log.println(priority, "PDFNet", lineNumber > 0 ? message + " (line " + lineNumber + ")" : message);
    }

    /**
     * Draws one cached tile at its place on the page being drawn (pageRectUnclipped), moved by
     * (left, top).
     */
    public final void drawTile(Canvas canvas, RenderTile tile, int left, int top) {
        if (tile.bitmap != null) {
            int x = pageRectUnclipped.left + left + tile.x;
            int y = pageRectUnclipped.top + top + tile.y;
            mTileRect.set(x, y, x + tile.width, y + tile.height);
            canvas.drawBitmap(tile.bitmap, null, mTileRect, tile.multBlend ? multiplyPaint : backgroundPaint);
        }
    }

    public void setPivotPoint(int x, int y) {
        pivotPoint = new PointF(x, y);
    }

    public void setFocusPoint(int x, int y) {
        focusX = x;
        focusY = y;
    }

    public void scrollToCurrentPage() {
        scrollTo(getHScrollPos2(), getVScrollPos2());
    }

    // The visible area and the pages in it before a zoom or view mode change.
    public void layoutPageRects(int offset) {
        mVisibleRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        collectPageRects(mPageRectsF, offset);
    }

    // The pages in view after a zoom or view mode change.
    public void layoutThumbRects(int offset) {
        collectPageRects(mPageBoundsF, offset);
    }

    // The canvas after a zoom or view mode change.
    public void updateVisibleRects() {
        canvasRect.set(0, 0, (float) GetCanvasWidth(docHandle), (float) GetCanvasHeight(docHandle));
    }

    private void collectPageRects(SparseArray<RectF> rects, int offset) {
        rects.clear();
        double[] pages = getPageRects(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        for (int i = 0; pages != null && i + 4 < pages.length; i += 5) {
            rects.put((int) pages[i], new RectF((float) pages[i + 1], (float) pages[i + 2] + offset,
                    (float) pages[i + 3], (float) pages[i + 4] + offset));
        }
    }

    /**
     * Draws the current canvas: page thumbnails where tiles are missing, the tiles over them, and
     * then what the tool manager draws on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (document == null) {
            return;
        }
        int canvasId = getCurCanvasId();
        if (mPageCoords.get(canvasId) == null) {
            mPageCoords.put(canvasId, getPageRectsOnCanvas(canvasId));
        }
        drawThumbnail(canvas, canvasId, true);
        drawFullResTileForCanvas(canvas, canvasId);
        if (toolManager != null) {
            toolManager.onDraw(canvas, drawMatrix);
        }
    }
}
