// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package options;

import android.content.res.Resources;

public final class AdOptions {
    private AdOptions() {}

    // The screen's density: the scale from dp to pixels.
    public static float scale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
