// Stand-in for the crash reporter (package z7, obfuscated): logs the exceptions handed to it.
package z7;

import android.util.Log;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 b() {
        return INSTANCE;
    }

    public void g(Exception e) {
        Log.e("CrashReporter", "Non-fatal exception", e);
    }
}
