// Stand-in for the PDF engine's circle annotation (the engine's library can't be had): a PDFBox Circle annotation
// dictionary, an ellipse drawn inside its Rect.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;

public class Circle extends Markup {

    public Circle(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new circle annotation over rect, not yet on a page. */
    public static long Create(long doc, long rect) {
        return Handles.put(Annot.newDict("Circle", rect));
    }
}
