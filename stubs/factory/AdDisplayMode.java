// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
// Reads one value of an ad's description.
package factory;

import parsing.AdContext;

public interface AdDisplayMode {
    AdDisplayMode NONE = (context, scale) -> null;

    Object evaluate(AdContext context, float scale);
}
