// Stand-in for the ad SDK's obfuscated logger (package n4).
package n4;

import android.util.Log;

public final class da0 {
    private static final String TAG = "Ads";

    private da0() {}

    public static void h(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void i(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
