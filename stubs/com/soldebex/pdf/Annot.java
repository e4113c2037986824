// Stand-in for the PDF engine's annotation (the engine's library can't be had): the handle names the PDFBox
// annotation dictionary; appearances come from PDFBox, and flattening draws the appearance into the page.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.annots.RubberStamp;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Annot {
    /** Subtypes in the order of the PDF specification; getType gives the index. */
    static final List<String> TYPES = Arrays.asList("Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
            "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup",
            "FileAttachment", "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet", "Watermark", "3D", "Redact");

    public final long handle;
    public final Object owner;

    /** A border style: the handle names its PDFBox dictionary. */
    public static class BorderStyle {
        public final long handle;

        public BorderStyle(long handle) {
            this.handle = handle;
        }
    }

    public Annot(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    public COSDictionary dict() {
        return Obj.dict(handle);
    }

    public boolean isValid() {
        return handle != 0L && Handles.get(handle) instanceof COSDictionary && dict().getCOSName(COSName.SUBTYPE) != null;
    }

    /** The subtype's index in TYPES, or -1 for one the specification doesn't name. */
    public int getType() {
        return TYPES.indexOf(dict().getNameAsString(COSName.SUBTYPE));
    }

    /** The page that the annotation was put on, which flattening leaves it naming. */
    public Page getPage() {
        return new Page(Obj.handleOf(dict().getDictionaryObject(COSName.P)), owner);
    }

    public Rect getRect() {
        return Rect.of(new PDRectangle((COSArray) dict().getDictionaryObject(COSName.RECT)));
    }

    /** A new annotation dictionary of this subtype over rect, not yet on a page: what each kind's Create starts from. */
    public static COSDictionary newDict(String subtype, long rect) {
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.TYPE, COSName.ANNOT);
        dict.setItem(COSName.SUBTYPE, COSName.getPDFName(subtype));
        dict.setItem(COSName.RECT, Rect.toPDRectangle(rect).getCOSArray());
        return dict;
    }

    public static void SetContents(long annot, String contents) {
        Obj.dict(annot).setString(COSName.CONTENTS, contents);
    }

    /** The border style, a new one when the annotation has none; SetBorderStyle puts it in. */
    public BorderStyle getBorderStyle() {
        COSDictionary style = (COSDictionary) dict().getDictionaryObject(COSName.BS);
        return new BorderStyle(Handles.put(style == null ? new COSDictionary() : style));
    }

    public static void BSSetWidth(long borderStyle, double width) {
        Obj.dict(borderStyle).setItem(COSName.W, new COSFloat((float) width));
    }

    public static void SetBorderStyle(long annot, long borderStyle) {
        Obj.dict(annot).setItem(COSName.BS, Obj.dict(borderStyle));
    }

    /** Sets the colour from the first components of color (1 gray, 3 RGB, 4 CMYK). */
    public void setColor(ColorPt color, int components) {
        COSArray array = new COSArray();
        for (int i = 0; i < components; i++) {
            array.add(new COSFloat((float) color.get(i)));
        }
        dict().setItem(COSName.C, array);
    }

    /** Makes the annotation's appearance anew from its properties, with the fonts of its DR. */
    public static void RefreshAppearance(long annot) {
        try (PDDocument fonts = new PDDocument()) {
            PDAnnotation annotation = PDAnnotation.createAnnotation(Obj.dict(annot));
            annotation.getCOSObject().removeItem(COSName.AP);
            if (annotation instanceof PDAnnotationRubberStamp) {
                RubberStamp.drawIcon((PDAnnotationRubberStamp) annotation);
                return;
            }
            // PDFBox looks up the font of a free text's DA in a document's form resources; the appearance made
            // in that document is copied out of it, with the streams that it holds, before it closes.
            PDAcroForm form = new PDAcroForm(fonts);
            COSBase resources = annotation.getCOSObject().getDictionaryObject(COSName.DR);
            form.setDefaultResources(resources instanceof COSDictionary ? new PDResources((COSDictionary) resources) : null);
            fonts.getDocumentCatalog().setAcroForm(form);
            annotation.constructAppearances(fonts);
            PDAppearanceStream made = annotation.getNormalAppearanceStream();
            if (made != null) {
                annotation.getAppearance().setNormalAppearance(new PDAppearanceStream((COSStream) copyOut(made.getCOSObject())));
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    /** A deep copy of an object, the bytes of its streams (such as a highlight's nested forms) copied too. */
    private static COSBase copyOut(COSBase base) throws IOException {
        base = base instanceof COSObject ? ((COSObject) base).getObject() : base;
        if (base instanceof COSArray) {
            COSArray copy = new COSArray();
            for (COSBase item : (COSArray) base) {
                copy.add(copyOut(item));
            }
            return copy;
        }
        if (!(base instanceof COSDictionary)) {
            return base;
        }
        COSDictionary copy = base instanceof COSStream ? new COSStream() : new COSDictionary();
        for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) base).entrySet()) {
            copy.setItem(entry.getKey(), copyOut(entry.getValue()));
        }
        if (base instanceof COSStream) {
            try (InputStream in = ((COSStream) base).createRawInputStream(); OutputStream out = ((COSStream) copy).createRawOutputStream()) {
                IOUtils.copy(in, out);
            }
        }
        return copy;
    }

    /** Draws the annotation's normal appearance into the page's content and takes it off the page. */
    public static void Flatten(long annot, long page) {
        try {
            PDAnnotation annotation = PDAnnotation.createAnnotation(Obj.dict(annot));
            PDPage pdPage = new PDPage(Obj.dict(page));
            PDDocument pdf = PDFDoc.holderOf(pdPage);
            PDAppearanceStream appearance = annotation.getNormalAppearanceStream();
            if (appearance != null && !annotation.isHidden()) {
                PDRectangle box = appearance.getBBox();
                PDRectangle rect = annotation.getRectangle();
                float sx = box.getWidth() == 0 ? 1 : rect.getWidth() / box.getWidth();
                float sy = box.getHeight() == 0 ? 1 : rect.getHeight() / box.getHeight();
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdPage, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    content.transform(new Matrix(sx, 0, 0, sy, rect.getLowerLeftX() - box.getLowerLeftX() * sx, rect.getLowerLeftY() - box.getLowerLeftY() * sy));
                    content.drawForm(appearance);
                }
            }
            COSArray annots = Page.annots(pdPage.getCOSObject(), false);
            int index = annots.indexOfObject(annotation.getCOSObject());
            if (index >= 0) {
                annots.remove(index);
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Annot && ((Annot) other).handle == handle;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(handle);
    }
}
