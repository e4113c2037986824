// Stand-in for the PDF engine's document conversion (the engine's library can't be had). The engine turns office
// files into PDF; that isn't rebuilt here: a PDF converts to itself, any other file fails. The handle names the
// opened PDFDoc, or the exception that stopped the conversion.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;

public class DocumentConversion {
    public static final int SUCCESS = 0;
    public static final int INCOMPLETE = 1;
    public static final int FAILURE = 2;

    public final long handle;

    public DocumentConversion(long handle) {
        this.handle = handle;
    }

    public int getConversionStatus() {
        return Handles.get(handle) instanceof PDFDoc ? SUCCESS : FAILURE;
    }

    public PDFDoc getDoc() {
        return Handles.get(handle, PDFDoc.class);
    }

    public String getErrorString() {
        Object result = Handles.get(handle);
        return result instanceof PDFNetException ? ((PDFNetException) result).getMessage() : "";
    }
}
