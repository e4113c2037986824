/*
 * Reads one page's annotations on a background thread while holding a read lock on the document.
 * It emits a map from that page number to an AnnotationInfo list, where each entry holds the
 * annotation handle as a string id, its type, its rectangle corners and its page. The map is empty
 * when the page is missing or invalid. On a PDFNetException it reports the error instead of
 * emitting success.
 */
package app.pdfview;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;

import reactive.ConsumerCallback;
import reactive.KeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageAnnotationLoader implements ConsumerCallback<HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>>> {
    public final int pageNumber;
    public final PDFDoc document;

    /**
     * owner is accepted but not kept.
     */
    public PageAnnotationLoader(PageAnnotationCache owner, int pageNumber, PDFDoc document) {
        this.pageNumber = pageNumber;
        this.document = document;
    }

    @Override
    public void subscribe(KeyListener<HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>>> k) {
        DocUtils.checkBackgroundThread();
        HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>> result = new HashMap<>();
        // The flag makes sure the finally block unlocks only when LockRead returned normally.
        boolean locked = false;
        try {
            PDFDoc.LockRead(document.handle);
            locked = true;
            Page page = document.getPage(pageNumber);
            if (page != null && page.isValid()) {
                int numAnnots = page.getNumAnnots();
                List<PageAnnotationCache.AnnotationInfo> pageOfAnnotInfoList = new ArrayList<>();
                for (int i = 0; i < numAnnots; i++) {
                    // stop scanning once the receiver is gone; the partial list is still delivered
                    if (k.isDisposed()) {
                        break;
                    }
                    Annot eachAnnot = page.getAnnot(i);
                    if (eachAnnot.isValid()) {
                        // The id is the annotation's native handle written in decimal.
                        String uId = Long.toString(eachAnnot.handle);
                        Rect rect = eachAnnot.getRect();
                        PageAnnotationCache.AnnotationInfo eachAnnotInfo = new PageAnnotationCache.AnnotationInfo(uId, eachAnnot.getType(),
                                rect.getX1(), rect.getY1(),
                                rect.getX2(), rect.getY2(), pageNumber);
                        pageOfAnnotInfoList.add(eachAnnotInfo);
                    }
                }
                // The list is stored even when it is empty or cut short by disposal.
                result.put(pageNumber, pageOfAnnotInfoList);
            }
        } catch (PDFNetException ex) {
            // If the receiver will not take the error, for example because it is already disposed,
            // the exception goes to ErrorReporter instead.
            if (!k.tryOnError(ex)) {
                ErrorReporter.getInstance().sendException(ex);
            }
            return;
        } finally {
            if (locked) {
                DocUtils.unlockReadQuietly(document);
            }
        }
        // This runs after the finally block, so the read lock is already released when the result
        // is delivered.
        k.onSuccess(result);
    }
}
