// Stand-in for the PDF engine's signature-field iterator (the engine's library can't be had), named as the
// project's code names it: a PDFNetIterator over a document's signature fields.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetIterator;

public class c_2 extends PDFNetIterator {

    public c_2(long handle, PDFDoc doc) {
        super(handle, doc);
    }
}
