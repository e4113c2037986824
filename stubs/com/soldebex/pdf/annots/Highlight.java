// Stand-in for the PDF engine's highlight annotation (the engine's library can't be had): a PDFBox Highlight
// annotation dictionary whose QuadPoints hold the boxes of the highlighted text.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;

public class Highlight extends Annot {

    public Highlight(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new highlight over rect with no quads, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = Annot.newDict("Highlight", rect);
        dict.setItem(COSName.QUADPOINTS, new COSArray());
        return Handles.put(dict);
    }

    /**
     * Sets quad index (one past the last adds it) from its corners as the engine gives them, counterclockwise from
     * the lower left (x1 y1 ... x4 y4); the PDF keeps them upper left, upper right, lower left, lower right.
     */
    public static void SetQuadPoint(long annot, int index, double[] quad) {
        COSArray quads = (COSArray) Obj.dict(annot).getDictionaryObject(COSName.QUADPOINTS);
        int[] order = {6, 7, 4, 5, 0, 1, 2, 3};
        for (int i = 0; i < 8; i++) {
            COSFloat value = new COSFloat((float) quad[order[i]]);
            if (index * 8 + i == quads.size()) {
                quads.add(value);
            } else {
                quads.set(index * 8 + i, value);
            }
        }
    }
}
