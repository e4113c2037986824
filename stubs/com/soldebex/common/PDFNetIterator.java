// Stand-in for the PDF engine's iterator (the engine's library can't be had): a cursor over a list of the engine's
// objects, kept under a handle; Next hands out the handle of the current object and moves on.
package com.soldebex.common;

import java.util.List;

public class PDFNetIterator {
    public long handle;
    public Object owner;

    /** The native side of an iterator: the objects and the position of the next one. */
    public static final class Cursor {
        public final List<?> items;
        public int position;

        public Cursor(List<?> items, int position) {
            this.items = items;
            this.position = position;
        }

        public Object current() {
            return position < items.size() ? items.get(position) : null;
        }
    }

    public PDFNetIterator(long handle, Object owner) {
        this.handle = handle;
        this.owner = owner;
    }

    public boolean hasNext() {
        Cursor cursor = Handles.get(handle, Cursor.class);
        return cursor.position < cursor.items.size();
    }

    /** The handle of the current object; the cursor moves to the next one. */
    public static long Next(long handle) {
        Cursor cursor = Handles.get(handle, Cursor.class);
        return Handles.put(cursor.items.get(cursor.position++));
    }
}
