/*
 * Tests PageAnnotationCache and PageAnnotationLoader on generated PDFs. An END page event on the
 * cache starts a background load of that page's annotations. The shown helper waits for that load
 * and its main-thread delivery, then hands back the cache so annotationsByPage can be read. The
 * error test subscribes the loader directly, with a listener that records every outcome.
 */
package app.pdfview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import reactive.KeyListener;
import schedulers.Workers;
import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class PageAnnotationCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static PageAnnotationCache shown(PDFDoc document, int page) throws Exception {
        PageAnnotationCache cache = new PageAnnotationCache(document);
        // The same page is passed as both old and new page.
        cache.onPageEvent(page, page, PDFViewCtrl.PageChangeState.END);
        // An empty task's get() blocks until the background workers have run it, and idling the
        // main looper then delivers what the load posted.
        Workers.background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page must have left pendingPages, so the load has ended rather than still running.
        assertTrue(cache.pendingPages.isEmpty());
        return cache;
    }

    /** A shown page's annotations: id, type, rect and page of each; a page without any has none. */
    @Test
    public void aShownPageGivesEachAnnotationsIdTypeRectAndPage() throws Exception {
        PDFDoc document = new PDFDoc(TestPdfs.annotations(folder.getRoot()).getPath());
        List<PageAnnotationCache.AnnotationInfo> annotations = shown(document, 1).annotationsByPage.get(1);
        assertEquals(2, annotations.size());
        PageAnnotationCache.AnnotationInfo square = annotations.get(1);
        // The id is the annotation's native handle as decimal text.
        assertEquals(Long.toString(document.getPage(1).getAnnot(1).handle), square.id);
        assertEquals(4, square.type);
        // A delta of 0 means the coordinates come back exactly as stored.
        assertArrayEquals(new double[]{200, 400, 300, 500}, new double[]{square.x1, square.y1, square.x2, square.y2}, 0);
        assertEquals(1, square.page);
        assertEquals(0, annotations.get(0).type);

        PDFDoc empty = new PDFDoc(TestPdfs.twoPages(folder.getRoot()).getPath());
        // A page without annotations gets an empty list, not a missing entry.
        assertEquals(new ArrayList<>(), shown(empty, 2).annotationsByPage.get(2));
    }

    /** A document that can't be read yet: the error goes to the error path, and no success follows it. */
    @Test
    public void anErrorReachesTheErrorPathAndNoSuccessFollows() throws Exception {
        PDFDoc locked = new PDFDoc(TestPdfs.passwordProtected(folder.getRoot()).getPath());
        List<Object> results = new ArrayList<>();
        KeyListener<HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>>> listener = new KeyListener<>() {
            public boolean isDisposed() {
                return false;
            }

            public void onSuccess(HashMap<Integer, List<PageAnnotationCache.AnnotationInfo>> value) {
                results.add(value);
            }

            // Records the error and reports it handled, since add returns true.
            public boolean tryOnError(Throwable error) {
                return results.add(error);
            }
        };
        // subscribe runs on the background workers, and get() waits until it has returned.
        Workers.background.submit(() -> new PageAnnotationLoader(null, 1, locked).subscribe(listener)).get();
        // Exactly one outcome arrives.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof PDFNetException);
        // After a failed load the cache holds no page at all, not even an empty list, yet
        // pendingPages is still cleared.
        assertTrue(shown(locked, 1).annotationsByPage.isEmpty());
    }
}
