package com.soldebex.pdf;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;
import com.soldebex.pdf.controls.LoadProgressController;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import support.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {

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
                ctrl.handleLongPress(ctrl.downEvent);
                ctrl.longPressHandled = true;
            }
        }

        public LongPressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    // Dismisses the loading progress dialog once a page or the whole document is available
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
                        LoadState state = controller.loadState;
                        // The dialog is dismissed only once at least one page is ready or loading
                        // has finished; earlier states leave it showing.
                        if (state == LoadState.PAGE || state == LoadState.FINISHED) {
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
                ctrl.renderState.finish();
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
            if (ctrl != null && ctrl.viewImpl != 0L) {
                // prepareRendering runs before requestRendering on every handled message.
                ctrl.prepareRendering();
                try {
                    // the native call may raise PDFNetException without declaring it
                    if (false) {
                        throw (PDFNetException) null;
                    }
                    // Any PDFNetException from the request is swallowed, so a failed render leaves
                    // no trace here and the next request simply tries again.
                    ctrl.requestRendering();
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
                }
            }
        }

        public RenderFinishedHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    // Calls the periodic update and reschedules itself
    public static final class PeriodicUpdateHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.tick(ctrl);
                // The next tick is scheduled only while the view is still reachable, so the loop
                // stops once it is collected. updateInterval is read each time, so a change takes
                // effect from the next tick, in milliseconds.
                sendEmptyMessageDelayed(0, ctrl.updateInterval);
            }
        }

        public PeriodicUpdateHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }
    }

    public interface LayoutListener {
        void onLayoutChanged();
    }

    public interface TextSearchListener {
        void onTextSearchStart();

        void onTextSearchProgress(int progress);

        void onTextSearchEnd(SearchResult result);
    }

    public interface CanvasSizeListener {
        void onCanvasSizeChanged();
    }

    public interface ActionListener {
        void onActionCompleted(Action action);
    }

    public interface PageUpdateListener {
        void onPagesUpdated(int type, int[] pages, int first, int second);
    }

    public interface ScrollOffsetListener {
        void onScrollOffsetChanged(int x, int y);
    }

    public interface PageChangeListener {
        void onPageChange(PageChangeState state, int page);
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
    public FilterDriver documentFilter;
    public MotionEvent downEvent;
    public float focusY;
    public ExternalAnnotManager externalAnnotManager;
    public boolean longPressEnabled;
    public Bitmap cacheBitmap;
    public int scrollDirection;
    public float scaleVelocity;
    public int backgroundColor;
    public int viewWidth;
    public float lastScale;
    public float snapOffsetX;
    public Thread findTextThread;
    public int viewHeight;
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
    public android.graphics.Rect visibleRect;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect drawRect;
    public android.graphics.Rect srcRect;
    public RectF tempRectF;
    public RectF pageRectF;
    public RectF visibleRectF;
    public float scrollOffsetX;
    public float scrollOffsetY;
    public float flingVelocityX;
    public float flingVelocityY;
    public PageChangeListener pageChangeListener;
    public boolean isDocumentReady;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final PeriodicUpdateHandler periodicUpdateHandler;
    public final RenderFinishedHandler renderFinishedHandler;
    public final RequestRenderHandler requestRenderHandler;
    public final LayoutCompleteHandler layoutCompleteHandler;
    public final ActionHandler actionHandler;
    public final LoadProgressHandler loadProgressHandler;
    public final LongPressHandler longPressHandler;
    public final SearchHandler searchHandler;
    public final PageChangeHandler pageChangeHandler;
    public final RedrawHandler redrawHandler;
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
    /**
     * Delay in milliseconds between periodic updates, read again before each reschedule.
     */
    public int updateInterval;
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
    public CopyOnWriteArrayList<ViewListener> viewListeners;
    public int searchMode;
    public int searchProgress;
    public ScrollState scrollState;
    public CopyOnWriteArrayList<DocumentListener> documentListeners;
    public DocumentLoadListener documentLoadListener;
    public ErrorListener errorListener;
    /**
     * Set when a layout change is waiting; the layout-complete handler clears it before notifying
     * listeners.
     */
    public boolean layoutPending;
    public ThumbnailListener thumbnailListener;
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
    public PDFDoc document;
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
    public ContentLoader contentLoader;
    public RenderHelper renderHelper;
    public int touchSlop;
    public int minFlingVelocity;
    public boolean destroyed;
    public RenderState renderState;
    /**
     * Zero means there is no native view; handlers check this before calling into native
     * rendering.
     */
    public long viewImpl;
    public long docHandle;
    public long callbackHandle;
}
