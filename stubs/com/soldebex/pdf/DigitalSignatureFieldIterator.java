// Stand-in for the PDF engine's signature-field iterator (the engine's library can't be had): a PDFNetIterator over
// a document's signature fields.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetIterator;

public class DigitalSignatureFieldIterator extends PDFNetIterator {

    public DigitalSignatureFieldIterator(long handle, PDFDoc doc) {
        super(handle, doc);
    }
}
