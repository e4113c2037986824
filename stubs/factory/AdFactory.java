// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package factory;

import java.util.ArrayList;
import java.util.List;

import params.AdParams;
import parsing.AdContext;

public final class AdFactory {
    private AdFactory() {}

    // No ad is shown, so there is nothing to read.
    public static List parse(AdContext context, AdParams params, float scale, AdDisplayMode displayMode, boolean multiple) {
        return new ArrayList<>();
    }
}
