// Stand-in for the PDF engine's square annotation (the engine's library can't be had): a PDFBox Square annotation
// dictionary, a rectangle drawn inside its Rect.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Rect;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class Square extends Markup {

    public Square(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new square annotation over rect, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.TYPE, COSName.ANNOT);
        dict.setItem(COSName.SUBTYPE, COSName.getPDFName("Square"));
        dict.setItem(COSName.RECT, Rect.toPDRectangle(rect).getCOSArray());
        return Handles.put(dict);
    }
}
