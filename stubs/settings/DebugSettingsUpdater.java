// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
// Switches ad debug logging on, as the developer settings asked.
package settings;

import android.content.Context;

import adsdk.AdDebugInfo;
import adsdk.AdSettings;

public final class DebugSettingsUpdater {
    public final Context context;

    public DebugSettingsUpdater(Context context) {
        this.context = context;
    }

    public AdDebugInfo update() {
        synchronized (AdSettings.lock) {
            AdSettings.loggingEnabled = true;
        }
        return new AdDebugInfo();
    }
}
