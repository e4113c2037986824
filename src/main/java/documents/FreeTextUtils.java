package documents;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.FreeText;

import fonts.FontLoader;

/** Free-text helpers: the font of the text, and the bounds of what it shows. */
public class FreeTextUtils {

    /**
     * Writes the free text in the loaded font of this name (see {@link FontLoader}) and draws its
     * appearance anew; a name that no loaded font has leaves the font as it is.
     */
    public static void setFont(FreeText freeText, String fontName) {
        // This is null for a null name or before FontLoader has loaded the font, and in that case
        // nothing changes.
        String filePath = FontLoader.getFilePath(fontName);
        if (filePath != null) {
            freeText.setFont(com.soldebex.pdf.Font.createTrueTypeFont((PDFDoc) freeText.owner, filePath));
            // Without a new appearance, the free text would keep showing its old font.
            Annot.RefreshAppearance(freeText.handle);
        }
    }

    /** The bounds of what the free text's page shows: once the free text is flattened, of its text. */
    public static Rect getContentBounds(FreeText freeText) {
        return freeText.getPage().getVisibleContentBox();
    }
}
