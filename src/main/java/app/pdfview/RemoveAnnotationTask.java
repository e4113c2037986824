/*
 * Runs on the main thread and removes one page number from the owner's pendingPages.
 */
package app.pdfview;

import functions.CompletionAction;

public class RemoveAnnotationTask implements CompletionAction {
    public final PageAnnotationCache owner;
    public final int annotationNumber;

    public RemoveAnnotationTask(PageAnnotationCache owner, int annotationNumber) {
        this.owner = owner;
        this.annotationNumber = annotationNumber;
    }

    @Override
    public void run() {
        DocUtils.checkMainThread();
        // The explicit boxing makes this a removal by value. If pendingPages is a List, a plain
        // int would select List.remove(int), which removes by index.
        owner.pendingPages.remove(Integer.valueOf(annotationNumber));
    }
}
