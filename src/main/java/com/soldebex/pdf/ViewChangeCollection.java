package com.soldebex.pdf;

/**
 * Changes made to a document that the viewer must redraw; data is the native handle of the set.
 */
public class ViewChangeCollection {
    /**
     * Only the handle is held; nothing here frees the native set.
     */
    public final long data;

    public ViewChangeCollection(long data) {
        this.data = data;
    }
}
