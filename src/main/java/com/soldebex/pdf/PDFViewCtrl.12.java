package com.soldebex.pdf;

import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import com.soldebex.filters.FilterDriver;
import com.soldebex.sdf.DictIterator;
import com.soldebex.sdf.Obj;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import cache.NativeDocHolder;

public class PDFViewCtrl extends ViewGroup
{
    public static boolean debugEnabled = false;

    public int mRotation;
    public float zoomLimit;
    public float maxZoom;

    // Members
    public FilterDriver mDriver;
    public ExternalAnnotManager mExternalAnnotManager;
    public float fitPageScale;
    public int anchorPage;

    public final Lock renderLock;

    public SparseArray<android.graphics.Rect> pageRects;

    public boolean canPan;

    // Handlers
    public final RenderHandler renderHandler;
    public final RenderHandler2 renderHandler2;
    public final RenderingNotifyHandler renderingNotifyHandler;
    public final PageRenderHandler pageRenderHandler;
    public final ThumbAsyncHandler thumbAsyncHandler;
    public final LayoutHandler layoutHandler;

    public boolean isAttached;
    public boolean mDownloading;
    public int renderDelay;
    public boolean isInitialized;

    // Abstractions
    public CopyOnWriteArrayList<PDFViewListener> mPDFViewListeners;
    public RenderingListener mRenderListener;

    public int currentPage;
    public double mZoom;
    public double mPagePadding;
    public PDFDoc document;
    public PageCache pageRenderer;
    public NativeDocHolder mTileManager;
    public boolean oneColumn;
    public FlingAnimator flingAnimator;

    // Constants
    private static final String TAG = "TILES";

    public class RenderCallback {

    /**
     * Any pending render message is replaced by a fresh delayed one, so repeated begins within
     * renderDelay fire a single render.
     */
    private void RenderBegin(PDFViewCtrl ctrl, boolean notifyListener) {
        renderHandler.removeMessages(0);
        renderHandler.sendEmptyMessageDelayed(0, renderDelay);
        if (notifyListener && mRenderListener != null) {
            renderingNotifyHandler.sendEmptyMessage(0);
        }
    }

    private void RenderEnd(boolean notifyListener) {
        // Cancels the delayed render scheduled by RenderBegin.
        renderHandler.removeMessages(0);
        if (notifyListener && mRenderListener != null) {
            renderingNotifyHandler.sendEmptyMessage(1);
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
        message.setTarget(thumbAsyncHandler);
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
                pageRenderer.currentSequence = sequence;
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
                        double[] ids = getPageRectsFor(PDFViewCtrl.this, pageID);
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
                    PageThumbnail thumb = (PageThumbnail) ((SparseArray) tileManager.thumbnails).get(thumbTextureID);
                    if (thumb != null) {
                        BitmapPool.Holder.INSTANCE.recycle(thumb.bitmap);
                    }
                    ((SparseArray) tileManager.thumbnails).remove(thumbTextureID);
                    if (debugEnabled)
                        Log.i(TAG, String.format("Removing thumb - id %d, thumb count %d, doc %s", thumbTextureID, ((SparseArray) mTileManager.thumbnails).size(), document.getFileName()));
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error in remove tile proc!!!! " + ex.toString());
            }
        } finally {
            renderLock.unlock();
        }
    }


}
public interface MessageListener {
    public void onError(String errorMessage);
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
            // A body is sent whenever one is present, including for GET. The fixed-length mode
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
                error = readStreamAsString(urlConnection.getErrorStream());
                Log.e("PDFNet", error);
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

public interface DocLockAction {
    public void run();
}

public interface PageChangeListener {
    public void onPageEvent(int oldPage, int currentPage, PageEventType event);
}
}
