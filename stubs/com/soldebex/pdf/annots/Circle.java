// Stand-in for the PDF engine's circle annotation (the engine's library can't be had): a PDFBox Circle annotation
// dictionary, an ellipse drawn inside its Rect.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Rect;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class Circle extends Markup {

    public Circle(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new circle annotation over rect, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.TYPE, COSName.ANNOT);
        dict.setItem(COSName.SUBTYPE, COSName.getPDFName("Circle"));
        dict.setItem(COSName.RECT, Rect.toPDRectangle(rect).getCOSArray());
        return Handles.put(dict);
    }
}
