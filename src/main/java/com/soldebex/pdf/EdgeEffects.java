package com.soldebex.pdf;

/**
 * Whether a page swipe pulled past the first or last page; once the touch ends the tool manager,
 * which draws the glow, is told to release it.
 */
public class EdgeEffects {
    public final PDFViewCtrl viewCtrl;
    public boolean edgeReached;

    public EdgeEffects(PDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setEdgeReached(boolean edgeReached) {
        this.edgeReached = edgeReached;
    }

    public void release() {
        // Only a touch that reached an edge tells the tool manager.
        if (edgeReached && viewCtrl.toolManager != null) {
            viewCtrl.toolManager.onReleaseEdgeEffects();
        }
        // Cleared even without a tool manager, so each touch starts with no edge reached.
        edgeReached = false;
    }
}
