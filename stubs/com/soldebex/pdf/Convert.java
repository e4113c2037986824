// Stand-in for the PDF engine's converter (the engine's library can't be had): see DocumentConversion.
package com.soldebex.pdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterDriver;

import java.io.InputStream;

public class Convert {

    private static long convert(String path, InputStream stream) {
        try {
            return Handles.put(path != null ? new PDFDoc(path) : new PDFDoc(stream));
        } catch (PDFNetException e) {
            return Handles.put(e);
        }
    }

    public static DocumentConversion universalConversion(FilterDriver driver, ConversionOptions options) {
        return new DocumentConversion(convert(null, driver.stream));
    }

    public static long UniversalConversion(String path, long options) {
        return convert(path, null);
    }
}
