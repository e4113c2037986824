/*
 * Holds one process-wide Boolean flag in an AtomicReference; it starts as false.
 */
package ads;

import java.util.concurrent.atomic.AtomicReference;

public final class Flags {
    public static final AtomicReference<Boolean> enabled = new AtomicReference<>(Boolean.FALSE);

    private Flags() {}
}
