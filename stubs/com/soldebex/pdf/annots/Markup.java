// Stand-in for the PDF engine's markup annotation (the engine's library can't be had): a PDFBox annotation
// dictionary that may be filled with its interior colour (IC).
package com.soldebex.pdf.annots;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;

public class Markup extends Annot {

    public Markup(long handle, Object owner) {
        super(handle, owner);
    }

    /** Sets the fill from the first components of color (1 gray, 3 RGB, 4 CMYK; 0 for none). */
    public void setInteriorColor(ColorPt color, int components) {
        COSArray array = new COSArray();
        for (int i = 0; i < components; i++) {
            array.add(new COSFloat((float) color.get(i)));
        }
        dict().setItem(COSName.IC, array);
    }
}
