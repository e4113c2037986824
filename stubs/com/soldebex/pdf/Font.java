// Stand-in for the PDF engine's font (the engine's library can't be had): the handle names a PDFBox font embedded in
// a document.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;

import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.File;
import java.io.IOException;

public class Font {
    public final long handle;

    public Font(long handle) {
        this.handle = handle;
    }

    /** Embeds the TrueType font of this file in the document (only the glyphs that its text uses). */
    public static Font createTrueTypeFont(PDFDoc doc, String filePath) {
        try {
            return new Font(Handles.put(PDType0Font.load(doc.getPDDocument(), new File(filePath))));
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }
}
