package app.pdfview;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import asyncops.CallableDeferred;
import schedulers.Workers;
import uithread.UiScheduler;

/**
 * The annotations of a document's pages: each page's list is loaded once, in the background, when
 * the viewer shows the page, and kept on the main thread.
 */
public class PageAnnotationCache implements PDFViewCtrl.PageChangeListener {

    /** One annotation of a page: its id, its type, its rectangle and its page. */
    public static class AnnotationInfo {
        public final String id;
        public final int type;
        public final double x1, y1, x2, y2;
        public final int page;

        public AnnotationInfo(String id, int type, double x1, double y1, double x2, double y2, int page) {
            this.id = id;
            this.type = type;
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.page = page;
        }
    }

    public final PDFDoc document;
    /** Pages whose annotations are being loaded. */
    public final Set<Integer> pendingPages = new HashSet<>();
    public final Map<Integer, List<AnnotationInfo>> annotationsByPage = new HashMap<>();

    public PageAnnotationCache(PDFDoc document) {
        this.document = document;
    }

    @Override
    public void onPageEvent(int oldPage, int curPage, PDFViewCtrl.PageChangeState eventType) {
        // Every page event loads the current page whatever the state; load skips pages that are
        // already loaded or pending.
        load(curPage);
    }

    /** Loads the page's annotations, unless they are loaded or loading. */
    public void load(int page) {
        // add returns false for a page that is already pending, so a second call during a load
        // starts nothing. A loaded page is skipped through the map.
        if (annotationsByPage.containsKey(page) || !pendingPages.add(page)) {
            return;
        }
        // Both run on the UI scheduler through deliverOn, so the two collections are only changed
        // there.
        CacheUpdater update = new CacheUpdater(this, page);
        RemoveAnnotationTask done = new RemoveAnnotationTask(this, page);
        new CallableDeferred<>(new PageAnnotationLoader(this, page, document))
                .runOn(Workers.background)
                .deliverOn(UiScheduler.get())
                .subscribe(result -> {
                    update.accept(result);
                    done.run();
                }, error -> {
                    // The error arrives as Object and has to be cast back.
                    ErrorReporter.getInstance().sendException((Throwable) error);
                    done.run();
                });
    }
}
