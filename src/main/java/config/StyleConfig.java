/*
 * Keeps one shared instance that saves an annotation style, serialized to JSON text, in the
 * default preferences under the caller's name.
 */
package config;

import android.content.Context;

import documents.AnnotStyle;
import prefs.DefaultPrefs;

/** Keeps a style under a name of its own. */
public class StyleConfig {
    private static final StyleConfig INSTANCE = new StyleConfig();

    public static StyleConfig getInstance() {
        return INSTANCE;
    }

    public void saveStyle(Context context, AnnotStyle style, String name) {
        // A name that is already used is overwritten.
        DefaultPrefs.of(context.getApplicationContext()).edit().putString(name, style.serialize()).apply();
    }
}
