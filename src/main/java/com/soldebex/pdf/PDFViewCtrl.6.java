package com.soldebex.pdf;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

public class PDFViewCtrl extends ViewGroup {

  public static boolean debugLogging = false;
  public static boolean sDebugLineNumbers = false;
  public static int sStackTraceDepth = 2;

  public boolean isDocReady;
  public ArrayList<CanvasSizeListener> mCanvasSizeListeners;
  public boolean isInitialized;
  public CopyOnWriteArrayList<OnCompleteListener> mViewListeners;
  public float zoomLimit;
  public float mZoomFactor;
  public ExternalAnnotManager mExternalAnnotManager;
  public float mScaleFactor;
  public final Lock lock;
  public final Lock mRenderLock;
  public int backgroundColorArgb;
  public int curPage;
  public Set<Long> mAnnotHandles;
  public int pageWidth;
  public int pageHeight;
  public int pageBorder;
  public boolean mIsReflowMode;
  public boolean isContinuousMode;
  public final GestureHandler gestureHandler;
  public final PurgeHandler handlerRender;
  public final ZoomHandler layoutHandler;
  public final RepaintTimer asyncTileHandler;
  public boolean mPageSnapEnabled;
  public boolean isOpenGLSurfaceReady;
  public boolean isAnimating;
  public boolean mProgressiveRenderEnabled;
  public int mTouchState;
  public CopyOnWriteArrayList<ConversionListener> mConversionListeners;
  public int curWidth;
  public int curHeight;
  public Paint borderPaint;
  public Paint backgroundPaint;
  public Paint overlayPaint;
  public PageCache pageRenderer;
  public Matrix drawMatrix;
  public boolean mIsZooming;
  public GestureState layoutHelper;
  public boolean isRtlLayout;
  public long docHandle;

  public static class LinkInfo {
    private double mX1 = 0.0;
    private double mX2 = 0.0;
    private double mY1 = 0.0;
    private double mY2 = 0.0;
    private String mUrl = "";

    /**
     * Instances are created only through GetLinkAt, and the fields start empty so an unfilled link
     * reads as a zero rect with an empty URL.
     */
    private LinkInfo() {

    }

    /**
     * Rect construction can throw PDFNetException; in that case null is returned, so callers must
     * check for it.
     */
    public Rect getRect() {
      try {
        return new Rect(mX1, mY1, mX2, mY2);
      } catch (PDFNetException e) {
        return null;
      }
    }

    public String getURL() {
      return mUrl;
    }
  }

  public interface OnCompleteListener {

    void onReady();

  }

  public interface CanvasSizeListener {

    void onCanvasSizeChanged();

  }

  public static enum PagePresentationMode {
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
     * Built once in the static block so fromValue can look up the native integer code. An unknown
     * code returns null.
     */
    public static SparseArray<PagePresentationMode> modesByValue = new SparseArray<PagePresentationMode>(9);
    public final int value;

    static {
      for (PagePresentationMode e : values()) {
        modesByValue.put(e.value, e);
      }
    }

    private PagePresentationMode(int v) {
      value = v;
    }

    public static PagePresentationMode fromValue(int v) {
      return modesByValue.get(v);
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
      if (pdfView.mProgressiveRenderEnabled && pdfView.getColorPostProcessMode() == 0) {
        DoProgressiveRender(pdfView.docHandle);
      }
    } catch (Exception ignored) {
    } catch (OutOfMemoryError e) {
      if (debugLogging) {
        logMessage(4, "progressive render ran out of memory", getCallerLineNumber(true));
      } else {
        Log.e("PDFNet", "progressive render ran out of memory");
      }
      pdfView.handlerRender.purge();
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
  public void addOnCompleteListener(OnCompleteListener listener) {
    if (mViewListeners == null) {
      mViewListeners = new CopyOnWriteArrayList<OnCompleteListener>();
    }
    if (!mViewListeners.contains(listener)) {
      mViewListeners.add(listener);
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

    if (isContinuousMode) {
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
        // With an odd count the mirror anchor stays at the real last page. With an even count it
        // becomes pageCount+1, which is used when mirroring positions in right-to-left layouts.
        if (!isEvenCount(pageCount)) {
          lastPage = pageCount;
        }
        min = 1;
        step = 2;
        posOffset = 2;
      }

      // Binary search for the first row that starts past the position.
      while (min != max) {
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
        // starting past positionX. The loop needs min <= max on entry; with zero pages max can be
        // 0 or 1, and max = 0 would never terminate.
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
}
