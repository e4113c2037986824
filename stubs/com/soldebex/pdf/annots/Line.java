// Stand-in for the PDF engine's line annotation (the engine's library can't be had): a PDFBox Line annotation
// dictionary whose two ends are its L entry, x1 y1 x2 y2.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.Rect;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;

public class Line extends Annot {

    public Line(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new line annotation from (x1, y1) to (x2, y2) of rect, taken as given, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = Annot.newDict("Line", rect);
        COSArray ends = new COSArray();
        for (double value : Rect.coordinates(rect)) {
            ends.add(new COSFloat((float) value));
        }
        dict.setItem(COSName.L, ends);
        return Handles.put(dict);
    }
}
