// Stand-in for the PDF engine's ink annotation (the engine's library can't be had): a PDFBox Ink annotation
// dictionary whose strokes are its InkList, each a list of x y numbers.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;

public class Ink extends Annot {

    public Ink(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new ink annotation over rect with no strokes, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = Annot.newDict("Ink", rect);
        dict.setItem(COSName.INKLIST, new COSArray());
        return Handles.put(dict);
    }

    /** Sets point pointIndex of stroke pathIndex; an index one past the last adds the stroke or the point. */
    public static void SetPoint(long annot, int pathIndex, int pointIndex, double x, double y) {
        COSArray strokes = (COSArray) Obj.dict(annot).getDictionaryObject(COSName.INKLIST);
        if (pathIndex == strokes.size()) {
            strokes.add(new COSArray());
        }
        COSArray points = (COSArray) strokes.getObject(pathIndex);
        if (pointIndex * 2 == points.size()) {
            points.add(new COSFloat(0));
            points.add(new COSFloat(0));
        }
        points.set(pointIndex * 2, new COSFloat((float) x));
        points.set(pointIndex * 2 + 1, new COSFloat((float) y));
    }
}
