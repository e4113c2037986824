// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adsdk;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "Ads";

    private AdLog() {}

    public static void warn(String message, Exception e) {
        Log.w(TAG, message, e);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
