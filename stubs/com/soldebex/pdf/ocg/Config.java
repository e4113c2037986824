// Stand-in for the PDF engine's optional-content configuration (the engine's library can't be had): the handle
// names a PDFBox configuration dictionary, such as the document's default one (OCProperties /D).
package com.soldebex.pdf.ocg;

import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSName;

public class Config {
    public final long handle;
    public final Object owner;

    public Config(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    /** The order array that the layers are listed in, or 0 when there is none. */
    public static long GetOrder(long config) {
        return Obj.handleOf(Obj.dict(config).getDictionaryObject(COSName.getPDFName("Order")));
    }
}
