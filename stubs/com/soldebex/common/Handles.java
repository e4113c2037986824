// Stand-in for the PDF engine's native heap (the engine's library can't be had): a handle is a long that names one
// object of the engine's document model, here a PDFBox object or a small Java value. The same object always gets
// the same handle, so handles can be compared and used as ids, as the engine's pointers are.
package com.soldebex.common;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class Handles {
    private static final Map<Long, Object> objects = new HashMap<>();
    private static final Map<Object, Long> handles = new IdentityHashMap<>();
    private static long next = 1;

    private Handles() {}

    /** The handle of obj, made on first use; 0 for null. */
    public static synchronized long put(Object obj) {
        if (obj == null) {
            return 0L;
        }
        Long handle = handles.get(obj);
        if (handle == null) {
            handle = next++;
            handles.put(obj, handle);
            objects.put(handle, obj);
        }
        return handle;
    }

    /** The object a handle names, or null for 0, a released or an unknown handle. */
    public static synchronized Object get(long handle) {
        return objects.get(handle);
    }

    /** The object a handle names, as the given type; throws PDFNetException when there is none of that type. */
    public static <T> T get(long handle, Class<T> type) {
        Object obj = get(handle);
        if (!type.isInstance(obj)) {
            throw new PDFNetException("Invalid handle", 0L, "Handles", "get", "no " + type.getSimpleName() + " under handle " + handle);
        }
        return type.cast(obj);
    }

    public static synchronized void release(long handle) {
        Object obj = objects.remove(handle);
        if (obj != null) {
            handles.remove(obj);
        }
    }
}
