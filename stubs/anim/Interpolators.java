// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package anim;

import parsing.AdContext;

public final class Interpolators {
    private Interpolators() {}

    // No ad is shown, so there is nothing to read.
    public static Object parse(AdContext context, float scale) {
        return null;
    }
}
