// Stand-in for the PDF engine's action (the engine's library can't be had): the handle names a PDFBox action
// dictionary.
package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;

import java.util.Arrays;
import java.util.List;

public class Action {
    /** Action types in the order of the PDF specification; getActionType gives the index. */
    static final List<String> TYPES = Arrays.asList("GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI", "Sound", "Movie",
            "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans",
            "GoTo3DView");

    public final long handle;
    public final Object owner;

    public Action(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    public Action(Obj obj) {
        this(obj.handle, obj.owner);
    }

    public Obj getObj() {
        return Obj.create(handle, owner);
    }

    /** The type's index in TYPES, or -1 for one the specification doesn't name. */
    public int getActionType() {
        return TYPES.indexOf(Obj.dict(handle).getNameAsString(COSName.S));
    }

    /** The action that follows this one (the first, when there are several), or 0. */
    public static long GetNext(long action) {
        COSBase next = Obj.dict(action).getDictionaryObject(COSName.NEXT);
        return Obj.handleOf(next instanceof COSArray ? ((COSArray) next).getObject(0) : next);
    }
}
