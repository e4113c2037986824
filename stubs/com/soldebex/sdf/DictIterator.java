// Stand-in for the PDF engine's dictionary iterator (the engine's library can't be had): a cursor over a PDFBox
// dictionary's entries, kept under a handle.
package com.soldebex.sdf;

import com.soldebex.common.Handles;
import com.soldebex.common.PDFNetIterator;

import org.apache.pdfbox.cos.COSBase;

import java.util.Map;

public class DictIterator {
    public final long handle;
    public final Object owner;

    public DictIterator(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    private Map.Entry<?, ?> entry() {
        return (Map.Entry<?, ?>) Handles.get(handle, PDFNetIterator.Cursor.class).current();
    }

    public boolean hasNext() {
        return entry() != null;
    }

    public Obj key() {
        return Obj.create(Handles.put(entry().getKey()), owner);
    }

    public Obj value() {
        return Obj.create(Obj.handleOf((COSBase) entry().getValue()), owner);
    }

    public static void Next(long handle) {
        Handles.get(handle, PDFNetIterator.Cursor.class).position++;
    }
}
