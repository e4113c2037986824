// Stand-in for the PDF engine's square annotation (the engine's library can't be had): a PDFBox Square annotation
// dictionary, a rectangle drawn inside its Rect.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;

public class Square extends Markup {

    public Square(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new square annotation over rect, not yet on a page. */
    public static long Create(long doc, long rect) {
        return Handles.put(Annot.newDict("Square", rect));
    }
}
