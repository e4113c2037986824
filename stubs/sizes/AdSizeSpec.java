// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package sizes;

import factory.AdDisplayMode;

public final class AdSizeSpec {
    public static final AdDisplayMode displayMode = AdDisplayMode.NONE;

    private AdSizeSpec() {}
}
