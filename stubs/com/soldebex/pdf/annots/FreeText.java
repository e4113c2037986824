// Stand-in for the PDF engine's free-text annotation (the engine's library can't be had): a PDFBox FreeText
// annotation dictionary whose font, font size and text colour live in its default appearance string (DA); a font
// that setFont embeds is kept in its DR.
package com.soldebex.pdf.annots;

import com.soldebex.common.Handles;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.Font;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;

import java.util.Locale;

public class FreeText extends Annot {

    public FreeText(long handle, Object owner) {
        super(handle, owner);
    }

    /** A new free-text annotation over rect, not yet on a page. */
    public static long Create(long doc, long rect) {
        COSDictionary dict = Annot.newDict("FreeText", rect);
        dict.setString(COSName.DA, "/Helv 12 Tf 0 g");
        return Handles.put(dict);
    }

    /** Text alignment: 0 left, 1 centred, 2 right. */
    public static void SetQuaddingFormat(long annot, int format) {
        Obj.dict(annot).setInt(COSName.Q, format);
    }

    public static void SetFontSize(long annot, double size) {
        COSDictionary dict = Obj.dict(annot);
        dict.setString(COSName.DA, dict.getString(COSName.DA).replaceFirst("[\\d.]+\\s+Tf", number(size) + " Tf"));
    }

    /** Sets the text colour in the default appearance. */
    @Override
    public void setColor(ColorPt color, int components) {
        StringBuilder operator = new StringBuilder();
        for (int i = 0; i < components; i++) {
            operator.append(number(color.get(i))).append(' ');
        }
        operator.append(components == 1 ? "g" : components == 3 ? "rg" : "k");
        String appearance = dict().getString(COSName.DA).replaceFirst("\\s*(?:[\\d.]+\\s+)+(?:g|rg|k)(?=\\s|$)", "");
        dict().setString(COSName.DA, appearance + " " + operator);
    }

    /** Sets the font of the text: RefreshAppearance draws the text in it. */
    public void setFont(Font font) {
        PDResources resources = new PDResources();
        COSName name = resources.add(Handles.get(font.handle, PDFont.class));
        dict().setItem(COSName.DR, resources);
        dict().setString(COSName.DA, dict().getString(COSName.DA).replaceFirst("/\\S+", "/" + name.getName()));
    }

    private static String number(double value) {
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("\\.?0+$", "");
    }
}
