// Stand-in for the PDF engine's set of free objects (the engine's library can't be had): objects made outside any
// document, here new PDFBox dictionaries.
package com.soldebex.sdf;

import com.soldebex.common.Handles;

import org.apache.pdfbox.cos.COSDictionary;

public class ObjSet {

    public Obj createDict() {
        return Obj.create(Handles.put(new COSDictionary()), this);
    }
}
