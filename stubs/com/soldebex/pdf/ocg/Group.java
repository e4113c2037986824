// Stand-in for the PDF engine's optional-content group, a layer (the engine's library can't be had): the handle
// names a PDFBox optional-content group dictionary.
package com.soldebex.pdf.ocg;

import com.soldebex.common.Handles;
import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class Group {
    public final long handle;
    public final Object owner;

    public Group(Obj obj) {
        this.handle = obj.handle;
        this.owner = obj.owner;
    }

    public static boolean IsValid(long group) {
        Object dict = Handles.get(group);
        return dict instanceof COSDictionary && COSName.OCG.equals(((COSDictionary) dict).getCOSName(COSName.TYPE));
    }

    public static String GetName(long group) {
        return Obj.dict(group).getString(COSName.NAME);
    }

    /** Whether the configuration's Locked array holds the group, so its state can't be changed. */
    public static boolean IsLocked(long group, long config) {
        COSBase locked = Obj.dict(config).getDictionaryObject(COSName.getPDFName("Locked"));
        return locked instanceof COSArray && ((COSArray) locked).indexOfObject(Obj.dict(group)) >= 0;
    }
}
