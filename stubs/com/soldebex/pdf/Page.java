// Stand-in for the PDF engine's page (the engine's library can't be had): the handle names the PDFBox page
// dictionary; boxes, rotation and annotations are read and changed through PDFBox.
package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;

public class Page {
    public final long handle;
    public final Object owner;

    public Page(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    public PDPage page() {
        return new PDPage(Obj.dict(handle));
    }

    public boolean isValid() {
        return handle != 0L && COSName.PAGE.equals(Obj.dict(handle).getCOSName(COSName.TYPE));
    }

    /** The page's annotation array, made when create is set and there is none. */
    static COSArray annots(COSDictionary page, boolean create) {
        COSBase annots = page.getDictionaryObject(COSName.ANNOTS);
        if (!(annots instanceof COSArray) && create) {
            annots = new COSArray();
            page.setItem(COSName.ANNOTS, annots);
        }
        return annots instanceof COSArray ? (COSArray) annots : new COSArray();
    }

    public int getNumAnnots() {
        return annots(Obj.dict(handle), false).size();
    }

    public Annot getAnnot(int index) {
        return new Annot(Obj.handleOf(annots(Obj.dict(handle), false).getObject(index)), owner);
    }

    public static void AnnotPushBack(long page, long annot) {
        annots(Obj.dict(page), true).add(Obj.dict(annot));
        Obj.dict(annot).setItem(COSName.P, Obj.dict(page));
    }

    public Rect getCropBox() {
        return Rect.of(page().getCropBox());
    }

    public Rect getMediaBox() {
        return Rect.of(page().getMediaBox());
    }

    /** Box 0 media, 1 crop, 2 bleed, 3 trim, 4 art. */
    public Rect getBox(int type) {
        PDPage page = page();
        switch (type) {
            case 0: return Rect.of(page.getMediaBox());
            case 2: return Rect.of(page.getBleedBox());
            case 3: return Rect.of(page.getTrimBox());
            case 4: return Rect.of(page.getArtBox());
            default: return Rect.of(page.getCropBox());
        }
    }

    public static void SetCropBox(long page, long rect) {
        new PDPage(Obj.dict(page)).setCropBox(Rect.toPDRectangle(rect));
    }

    public static void SetMediaBox(long page, long rect) {
        new PDPage(Obj.dict(page)).setMediaBox(Rect.toPDRectangle(rect));
    }

    /** Quarter turns clockwise, 0 to 3. */
    public int getRotation() {
        return Math.floorMod(page().getRotation() / 90, 4);
    }
}
