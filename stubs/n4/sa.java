// Stand-in for the ad SDK's obfuscated named callback (package n4): logs that the named task finished.
package n4;

import android.util.Log;

public final class sa {
    public final String name;

    public sa(String name) {
        this.name = name;
    }

    public void a(b32 target) {
        Log.d("Ads", name + " finished");
    }
}
