// Stand-in for the PDF engine's page (the engine's library can't be had): the handle names the PDFBox page
// dictionary; boxes, rotation and annotations are read and changed through PDFBox, which also draws the page to
// find the bounds of what it shows.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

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

    /** The bounds of what the page shows, drawn at one pixel a point; the crop box's corner when it shows nothing. */
    public Rect getVisibleContentBox() {
        PDPage page = page();
        PDDocument pdf = PDFDoc.holderOf(page);
        BufferedImage image;
        try {
            image = new PDFRenderer(pdf).renderImage(pdf.getPages().indexOf(page), 1f, ImageType.GRAY);
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
        int left = image.getWidth(), top = image.getHeight(), right = 0, bottom = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xFF) < 0xF0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        PDRectangle box = page.getCropBox();
        return right <= left ? new Rect(box.getLowerLeftX(), box.getLowerLeftY(), box.getLowerLeftX(), box.getLowerLeftY())
                : new Rect(box.getLowerLeftX() + left, box.getUpperRightY() - bottom, box.getLowerLeftX() + right, box.getUpperRightY() - top);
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
