// Stand-in for the PDF engine's rubber stamp annotation (the engine's library can't be had): a PDFBox Stamp
// annotation dictionary. One with an icon shows the icon's name in a box of its colour, drawn here as PDFBox
// draws no stamp; one made from a page shows that page, imported as a form.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;

public class RubberStamp extends Annot {

    public RubberStamp(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new stamp over rect with no icon, not yet on a page. */
    public static long Create(long doc, long rect) {
        return Handles.put(Annot.newDict("Stamp", rect));
    }

    /** A new stamp over rect that shows a page of an open document fitted into it, not yet on a page. */
    public static long Create(long doc, long rect, long page) {
        long stamp = Create(doc, rect);
        PDPage source = new PDPage(Obj.dict(page));
        try {
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            appearance.setNormalAppearance(new PDAppearanceStream(new LayerUtility(PDFDoc.pdf(doc))
                    .importPageAsForm(PDFDoc.holderOf(source), source).getCOSObject()));
            Obj.dict(stamp).setItem(COSName.AP, appearance);
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
        return stamp;
    }

    /** The name of what the stamp shows, such as APPROVED. */
    public static void SetIcon(long annot, String icon) {
        Obj.dict(annot).setName(COSName.NAME, icon);
    }

    /** Draws the icon's name, as large as fits, in a box of the stamp's colour the size of its rectangle. */
    public static void drawIcon(PDAnnotationRubberStamp stamp) throws IOException {
        PDRectangle rect = stamp.getRectangle();
        float width = rect.getWidth(), height = rect.getHeight();
        String text = stamp.getName();
        PDFont font = PDType1Font.HELVETICA_BOLD;
        float size = Math.min(height / 2, (width - height / 2) * 1000 / font.getStringWidth(text));
        PDAppearanceStream appearance = new PDAppearanceStream(new COSStream());
        appearance.setBBox(new PDRectangle(width, height));
        appearance.setResources(new PDResources());
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(appearance)) {
            content.setStrokingColor(stamp.getColor());
            content.setNonStrokingColor(stamp.getColor());
            content.setLineWidth(2);
            content.addRect(1, 1, width - 2, height - 2);
            content.stroke();
            content.beginText();
            content.setFont(font, size);
            content.newLineAtOffset((width - font.getStringWidth(text) / 1000 * size) / 2, (height - size * 0.7f) / 2);
            content.showText(text);
            content.endText();
        }
        PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
        dictionary.setNormalAppearance(appearance);
        stamp.setAppearance(dictionary);
    }
}
