/*
 * Holds a constant ad display mode fixed at NONE; the class can't be instantiated.
 */
package app.core;

import factory.AdDisplayMode;

public final class AdFormat {
    public static final AdDisplayMode displayMode = AdDisplayMode.NONE;

    private AdFormat() {}
}
