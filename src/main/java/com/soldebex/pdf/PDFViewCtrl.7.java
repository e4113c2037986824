package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import thumbnails.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup {

	public static final String TAG = PDFViewCtrl.class.getName();
	public static boolean debugEnabled = false;

	public ArrayList<CanvasSizeListener> canvasSizeListeners;
	public ArrayList<TextSearchListener> findTextListeners;
	public CopyOnWriteArrayList<ModeChangeListener> listeners;
	public boolean docLoaded;
	public CopyOnWriteArrayList<OnCompleteListener> layoutListeners;
	public ArrayList<PageRenderListener> pageRenderListeners;
	public ArrayList<ScrollOffsetListener> scrollListeners;
	public ActionListener actionListener;
	public float zoomScale;
	public float scaleStart;
	public MessageListener errorListener;
	public float fitPageScale;
	public ToolHandler toolManager;
	public float anchorX;
	public float anchorY;
	public float anchorX2;
	public boolean doubleTapPending;
	public float anchorY2;
	public boolean isDragging;
	public boolean quickScaleEnabled;
	public boolean isDragging2;
	public int pointerCount;
	public boolean isAutoCenter;
	public float touchDownX;
	public float touchDownY;
	public ExternalAnnotManager externalAnnotManager;
	public Bitmap cacheBitmap;
	public int currentPageNumber;
	public float zoomLimit;
	public int savedPage;
	public float mPivotY;
	public Thread findTextThread;
	public boolean flingEnabled2;
	public boolean animating;
	public final Lock renderLock;
	public PointF currentMousePosition;
	public int pageWidth;
	public int docWidth;
	public int docHeight;
	public int fitTotalWidth;
	public int fitTotalHeight;
	public int pageHeight;
	public int scrollOffsetY;
	public int anchorCanvas;
	public RectF canvasRect;
	public SparseArray<RectF> mPageRectsF;
	public double lastZoom;
	public boolean hasRendered;
	public boolean isContinuousLayout;
	public SparseIntArray savedScrollX;
	public SparseIntArray savedScrollY;
	public boolean isLayoutDirty;
	public final RenderHandler renderHandler;
	public final RenderHandler2 renderHandler2;
	public final ProgressHandler findTextHandler;
	public boolean controlReadyNotified;
	public boolean isFlingEnabled;
	public boolean canFling;
	public boolean canScroll;
	public boolean canScale;
	public boolean canPan;
	public boolean edgeEffectEnabled;
	public boolean isKeyboardActive;
	public boolean isLongPressActive;
	public boolean isAnimating2;
	public int activeCanvas;
	public TextSearchListener documentListener;
	public int animDuration;
	public boolean findTextCancelled;
	public boolean findTextError;
	public CopyOnWriteArrayList<PageChangeListener> mRenderListeners;
	public int dirtyTileCount;
	public int pendingCanvas;
	public PageChangeState pageChangeState;
	public CopyOnWriteArrayList<ConversionListener> annotListeners;
	public ControlHost mDocumentCallback;
	public boolean isDocSetInitialized;
	public DocumentLoadListener docLoadListener;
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
	public PageRenderer.Tile[] tiles;
	public int backgroundColorArgb;
	public int secondaryColor;
	public Paint backgroundPaint;
	public boolean docReady;
	public int backgroundColor;
	public Paint borderPaint3;
	public Paint borderPaint;
	public Paint borderPaint2;
	public Paint shadowPaint;
	public Paint highlightPaint;
	public PDFDoc document;
	public PageRenderer pageRenderer;
	public NativeDocHolder mTileManager;
	public OverScroller horizontalScroller;
	public OverScroller edgeScroller;
	public Matrix viewMatrix;
	public boolean gestureHandled;
	public boolean isScrolling;
	public boolean isZooming;
	public boolean isRtlLayout;
	public ConversionProgress selectionState;
	public long docHandle;
	public long lastMotionTime;

	public static class LinkInfo
	{
		private double mX1 = 0;
		private double mX2 = 0;
		private double mY1 = 0;
		private double mY2 = 0;
		private String mUrl = "";

		@SuppressWarnings("unused")
		private LinkInfo()
		{
		}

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
						findTextHandler.sendEmptyMessage(0);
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
				findTextError = pageRelative;
			}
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
			if (isContinuousLayout) {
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
	}

	public void rotateCounterClockwise()
	{
		RotateCounterClockwise(docHandle);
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
		if (pageWidth == docWidth || isContinuousLayout) {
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
		pageRenderer.invalidateCanvas(getCurCanvasId());
		selectionState.reset();
		// In continuous layout, the layout state update waits while a layout is still pending.
		if (!isContinuousLayout || !isLayoutPending()) {
			updateLayoutState();
		}
		// Canvas size listeners run last, so they see the updated docWidth and docHeight.
		if (canvasSizeListeners != null) {
			for (CanvasSizeListener listener : canvasSizeListeners)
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
			borderPaint3.setColor(backgroundColor);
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
				findTextHandler.removeMessages(0);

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
		mTileManager.reset();
		SetupThumbnails(docHandle, embedded_first, no_cache, sixteen_bit, thumb_max, req_id, gamma);
		renderHandler2.sendEmptyMessage(0);
	}

	public double[] screenPtToPagePt(double x, double y)
	{
		// Page -1 is passed to the native conversion call in place of a page number.
		return ConvScreenPtToPagePt(docHandle, x, y, -1);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		closeDoc();
	}

	public interface PageChangeListener {
		void onPageEvent(int oldPageNumber, int newPageNumber, PageChangeState pageChangeState);
	}

	public final void setScrollOffset(float x, float y){
		// If no page lies under the point, the current page is used for the conversion instead.
		if ((currentPageNumber = getPageNumberAt(x, y)) <= 0) {
			currentPageNumber = getCurrentPage();
		}
		double[] p2 = screenToPagePoint(x, y, currentPageNumber);
		zoomLimit = (float) p2[0];
		mPivotY = (float) p2[1];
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

	public class FindTextResult {
		public long handle;

		public FindTextResult(long value, Object caller) {
			this.handle = value;
		}

		public String getText() {
			return PDFViewCtrl.getPageString(handle);
		}

		public double[] getQuads() {
			return PDFViewCtrl.getPageMatrix(handle);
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

	public interface CanvasSizeListener {
		public void onCanvasSizeChanged();
	}

	public interface ModeChangeListener
	{
		public void onModeChanged(LoadStatus status, int o);
	}

	public interface ConversionListener {
		void onConversionDone(DocEventType type, int code, int current, int total, String message);
	}

	public interface PageRenderListener {
		void onPageRendered(int pageNumber, int[] data, int width, int height);
	}
}
