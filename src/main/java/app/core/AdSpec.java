/*
 * Holds one constant ad display mode, NONE; the class has no instances.
 */
package app.core;

import factory.AdDisplayMode;

public final class AdSpec {
    public static final AdDisplayMode displayMode = AdDisplayMode.NONE;

    private AdSpec() {}
}
