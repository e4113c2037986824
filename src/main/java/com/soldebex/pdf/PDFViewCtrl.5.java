package com.soldebex.pdf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

public class PDFViewCtrl extends ViewGroup {
    public static boolean debug = false;
    public boolean mDocLoaded;
    public DialogView actionDialog;
    public ToolHandler mToolManager;
    public boolean mIsLayoutRequested;
    public int mAnchorPage;
    public boolean mIsDragging2;
    public float mScaleStart;
    public float mFlingVelocityX;
    public float mFlingVelocityY;
    public float mFitScale;
    public FilterDriver mDocumentFilter;
    public float mLastFlingX;
    public ExternalAnnotManager mExternalAnnotManager;
    public int mCurrentCanvasId;
    public float mFitPageScale;
    public int mLastPage;
    public boolean mScaling;
    public PointF mLastTouchPoint;
    public float mTargetScale;
    public boolean mPinchPending;
    public boolean mDoubleTapPending;
    public PageViewMode mPageViewMode;
    public final Lock mCanvasLock;
    public int mOffsetX;
    public int mOffsetY;
    public int mPageWidth;
    public int mPageHeight;
    public int mCurrentPageIndex;
    public int mDisplayCutoutBottom;
    public boolean isInitialized;
    public boolean mIsContinuousMode;
    public SparseIntArray mSavedScrollX;
    public SparseIntArray mSavedScrollY;
    public boolean mIsAnnotEditing;
    public android.graphics.Rect mGapRect;
    public RectF mDrawRect;
    public ModeChangeListener mLayoutListener;
    public final RenderHandler mRenderHandler;
    public final PurgeHandler mHandler;
    public final ZoomHandler mLayoutHandler;
    public final GestureEndHandler mGestureEndHandler;
    public boolean mIsDocReady;
    public boolean mIsFlinging;
    public boolean mIsLongPressActive;
    public SparseArray<double[]> mPageCoords; // indexed by canvas id
    public boolean mInZoom;
    public boolean isEnabled;
    public boolean mEdgeEffectEnabled;
    public boolean mFlingEnabled;
    public TextSearchListener mDocumentListener;
    public int mActiveOffset;
    public CopyOnWriteArrayList<ConversionListener> mAnnotListeners;
    public double mMinZoom;
    public double mMaxZoom;
    public int mZoomMode;
    public double mFacingZoomBase;
    public double mCurrentScale;
    public double mCoverZoomBase;
    public double mMaxZoom2;
    public PagePresentationMode mPagePresentationMode;
    public Paint mBackgroundPaint;
    public boolean mIsAnimating;
    public Paint mBorderPaint;
    public Paint mBGPaint;
    public Paint mDebugPaint;
    public PDFDoc mDoc;
    public Matrix mBitmapMatrix;
    public RectF mRectSrc;
    public RectF mRectDest;
    public boolean mIsKeyboardActive;
    public boolean mPageSlidingEnabled;
    public boolean mSkipUpdateCurrentIndex;
    public PageScroller mLayoutHelper;
    public int mIsFinishedPending;
    public int mCanvasCount;
    public boolean mIsRtlLayout;
    public ConversionProgress mSelectionState;

    // The Java side of the PDFNet instance
    public long mDocumentHandle;

    public static final class ControlMessageHandler extends Handler {
        public final WeakReference<PDFViewCtrl> ctrlRef;

        public ControlMessageHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            // The handler holds the control weakly, so a message arriving after the control is
            // collected is dropped. Without an error listener nothing is delivered either.
            if (ctrl == null || ctrl.errorListener == null) {
                return;

            }
            // Only Vector payloads are handled, and their first element must be the log String.
            if (msg.obj instanceof Vector) {
                Vector v = (Vector) msg.obj;
                String log = (String) v.elementAt(0);
                ctrl.errorListener.onError(log);
            }
        }
    }

    public static class HttpRequestOptions {
        public ObjSet objSet;
        public Obj headers;

        public HttpRequestOptions() {
            try {
                objSet = new ObjSet();
                headers = objSet.createDict();
            } catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }
    }

    public interface ModeChangeListener {
        void onModeChanged(LoadStatus status, int pageVisible);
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

    public enum DocEventType {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        public static SparseArray<DocEventType> lookup = new SparseArray<>(7);
        public final int code;

        static {
            for (DocEventType type : values()) {
                lookup.put(type.code, type);
            }
        }

        DocEventType(int code) {
            this.code = code;
        }
    }

    public enum GestureType {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        GestureType(int code) {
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
        if (mPageSlidingEnabled && !isContinuousMode(mPagePresentationMode) && mLayoutHelper.active && mDoc != null) {
            if (!mIsAnnotEditing || mToolManager == null || !mToolManager.isCreatingAnnotation()) {
                if (Math.abs(mLayoutHelper.offset) < mLayoutHelper.threshold && !mLayoutHelper.animating) {
                    snapToPage(getPageNumberAt(detector.getFocusX(), detector.getFocusY()));
                    mLayoutHelper.pinchStarted = true;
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
        mSelectionState.hideProgress();
        // If the tool manager consumes the scale start, no render cancelling or zoom state setup
        // happens here.
        if (mToolManager != null && mToolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
            isEnabled = true;
            return true;
        }
        if (mDoc != null) {
            // Pending render requests are dropped and native rendering is cancelled before zooming
            // starts. Cancel failures are ignored so the pinch still begins.
            mRenderHandler.removeMessages(0);

            if (mDocumentHandle != 0) try {
                CancelRenderingAsync(mDocumentHandle);
            } catch (Exception ignore) {
            }

            // Defaults cover continuous mode: canvas id 1 through the last page.
            mCurrentCanvasId = 1;
            mLastPage = getPageCount();
            if (!isContinuousMode(mPagePresentationMode)) {
                int curCanvasId = GetCurCanvasId(mDocumentHandle);
                double[] pages = GetPageRectsOnCanvas(mDocumentHandle, curCanvasId);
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
            mIsDragging2 = false;
            mFitScale = -1;
            mLastFlingX = -1;
            // A single gesture-end message is kept pending. Earlier ones are removed and a new one
            // is posted 1000 ms later.
            mGestureEndHandler.removeMessages(0);
            mGestureEndHandler.sendEmptyMessageDelayed(0, 1000);
        }
        return true;
    }

    public final boolean drawThumbnail(Canvas canvas, int pageNum, boolean renderBitmaps) {
        boolean vertical = isVerticalMode(mPagePresentationMode);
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

            int curPage = mLayoutHelper.currentPage;
            if (mIsContinuousMode) {
                if (vertical) {
                    if (pageNum == curPage) {
                        extraLeft = mLayoutHelper.scrollX;
                        extraTop = mLayoutHelper.offset + mLayoutHelper.scrollY - top;
                    } else if (pageNum < curPage) {
                        extraTop = mLayoutHelper.offset + mLayoutHelper.scrollY - top;
                        extraLeft = 0;
                    } else {
                        extraLeft = 0;
                        extraTop = 0;
                    }
                    if (pageNum < curPage)
                        extraLeft = Math.max(0, getPageNumberFromRect(pViews) - mPageWidth);

                    if (pageNum != curPage) {
                        // Integer.MIN_VALUE marks "no saved scroll for this page". Any saved
                        // value, including 0 or negatives, overrides the computed offset.
                        int scrollOffset = mSavedScrollX.get(pageNum, Integer.MIN_VALUE);
                        if (scrollOffset != Integer.MIN_VALUE)
                            extraLeft = scrollOffset;
                    }

                } else /* horizontal mode */ {
                    if (pageNum == curPage) {
                        extraLeft = mLayoutHelper.offset + mLayoutHelper.scrollX - left;
                        extraTop = mLayoutHelper.scrollY;
                    } else if (((pageNum < curPage) && !mIsRtlLayout) || ((pageNum > curPage) && mIsRtlLayout)) {
                        extraLeft = mLayoutHelper.offset + mLayoutHelper.scrollX - left;
                        extraTop = 0;
                    } else {
                        extraTop = 0;
                        extraLeft = 0;
                    }
                    if (pageNum < curPage)
                        extraTop = Math.max(0, findPageIndex(pViews) - mPageHeight);

                    if (pageNum != curPage) {
                        int scrollOffset = mSavedScrollY.get(pageNum, Integer.MIN_VALUE);
                        if (scrollOffset != Integer.MIN_VALUE)
                            extraTop = scrollOffset;
                    }
                }
            } else {
                extraLeft = 0;
                extraTop = 0;
                // Outside continuous mode only the current page is shifted, and only while a
                // slide, fling or snap is in progress.
                if (pageNum == curPage && (mLayoutHelper.sliding || mLayoutHelper.flinging || mLayoutHelper.snapping)) {
                    extraLeft = mLayoutHelper.scrollX;
                    extraTop = mLayoutHelper.scrollY;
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
                        float cut_dr = Math.min(mPageWidth + extraLeft, dr);
                        float cut_db = Math.min(mPageHeight + extraTop, db);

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
                            mBackgroundPaint.setFilterBitmap(true);
                            canvas.drawBitmap(bmp, mBitmapMatrix, mBackgroundPaint);
                            mBackgroundPaint.setFilterBitmap(false);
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
                    canvas.drawRect(dl, dt, dr, db, mBackgroundPaint);
                    if (pageIdToRender == mSelectionState.pendingPageIndex) {
                        ConversionProgress.setProgressVisible(mSelectionState, true);
                        ConversionProgress.updateRect(mSelectionState, dl, dt, dr, db);
                        writtenToCanvas = true;
                    }
                }
            }

            // while sliding between pages, cover the slots of the neighbouring pages
            if (!mIsContinuousMode
                    && pageNum == mLayoutHelper.currentPage
                    && mLayoutHelper.sliding
                    && !mLayoutHelper.animating) {
                // The gap rects are one page-size slot after and one before the current page,
                // along the scroll axis.
                if (vertical) {
                    mGapRect.set(0, top + mPageHeight, mPageWidth, (mPageHeight << 1) + top);
                } else
                    mGapRect.set(left + mPageWidth, 0, (mPageWidth << 1) + left, mPageHeight);

                canvas.drawRect(mGapRect, mBorderPaint);
                if (vertical) {
                    mGapRect.set(0, top - mPageHeight, mPageWidth, top);
                } else
                    mGapRect.set(left - mPageWidth, 0, left, mPageHeight);
                canvas.drawRect(mGapRect, mBorderPaint);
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
        if (mLayoutHelper.active && mDoc != null) {
            // During page sliding the release decides the outcome, and the gesture is reported to
            // the tool manager as PAGE_SLIDING.
            result = mLayoutHelper.release(0.f, 0.f);
            gt = GestureType.PAGE_SLIDING;
        }
        // Scrolling is finished here only when the tool manager, or the slide release if there is
        // no tool manager, did not handle the up event.
        if (mToolManager == null ? !result : !mToolManager.onUp(e, gt)) {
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
            mDocumentFilter = new FilterDriver(getContext(), uri, 0);
            conversion = Convert.universalConversion(mDocumentFilter, opts);
        } else {
            String filePath = uri.getPath();
            File docFile = new File(filePath);
            if (!docFile.exists()) {
                return null;
            }

            long conversionoptions = 0;
            if (opts != null) {
                // Options other than ConversionOptionsImpl would throw ClassCastException here.
                ConversionOptionsImpl co = (ConversionOptionsImpl) opts;
                conversionoptions = co.settings.handle;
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
        mExternalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(mDocumentHandle, username, mode.code));
        return mExternalAnnotManager;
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
            OpenUniversalDocumentNoDoc(mDocumentHandle, conversion.handle);
            mSelectionState.conversion = conversion;
            mDocLoaded = true;

        } catch (final Exception e) {
            // A failed open is reported to listeners as FAILED with zero page counts. No exception
            // reaches the caller.
            if (mAnnotListeners != null) {
                for (final ConversionListener listener : mAnnotListeners) {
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
                        || checkActionChain(Obj.create(Action.GetNext(action.handle), action.ref), handles);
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
            OpenURL(mDocumentHandle, url, password, authorizationString, httpOptions);

            mDocLoaded = true;
        } catch (final Exception e) {
            if (mAnnotListeners != null) {
                for (final ConversionListener listener : mAnnotListeners) {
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
        ExecuteAction(mDocumentHandle, ap.handle);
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
            int[] visiblePages = GetVisiblePages(mDocumentHandle);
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
            if (mZoomMode == 2) {
                if (mIsContinuousMode)
                    minZoom = mMinZoom * mCoverZoomBase;
                else
                    minZoom = mMinZoom * mFacingZoomBase;
            } else {
                minZoom = mMinZoom;
            }

            double maxZoom;
            if (mZoomMode == 2) {
                if (mIsContinuousMode)
                    maxZoom = mMaxZoom * mMaxZoom2;
                else
                    maxZoom = mMaxZoom * mCurrentScale;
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
            mFacingZoomBase = computeFitWidth();
            mCurrentScale = clampMinZoom(mFacingZoomBase);
        }
    }
}
