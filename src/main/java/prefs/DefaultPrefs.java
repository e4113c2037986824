package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's one preference store, where presets, styles and their choices are kept. */
public final class DefaultPrefs {
    public static SharedPreferences of(Context context) {
        // Every context of the app gets the same store here.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
