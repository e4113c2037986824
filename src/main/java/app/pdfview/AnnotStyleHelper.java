package app.pdfview;

import android.content.Context;

import prefs.DefaultPrefs;

/**
 * Keeps annotation styles: the style in each preset slot, and each type's current style, under keys
 * that end in "_" + styleKey only when the style key is not empty.
 */
public final class AnnotStyleHelper {
    public static final String TAG = AnnotStyleHelper.class.getName();

    public static String keySuffix(String styleKey) {
        // A null or empty style key adds nothing, so both give "pref_annot_style_3" for type 3,
        // never "pref_annot_style_3_".
        return styleKey != null && !styleKey.isEmpty() ? "_" + styleKey : "";
    }

    public static String presetKey(int annotType, int index, String styleKey) {
        // Type 3, slot 0, style key "ink" gives "pref_annot_preset_3_0_ink".
        return "pref_annot_preset_" + annotType + "_" + index + keySuffix(styleKey);
    }

    public static String currentStyleKey(int annotType, String styleKey) {
        return "pref_annot_style_" + annotType + keySuffix(styleKey);
    }

    /** Keeps a style in preset slot {@code index} of this type. */
    public static void savePreset(Context context, int annotType, int index, String styleKey, String style) {
        DefaultPrefs.of(context.getApplicationContext()).edit()
                .putString(presetKey(annotType, index, styleKey), style).apply();
    }

    /** Keeps a style in preset slot {@code index} and as the type's current style. */
    public static void saveAnnotStyle(Context context, int annotType, int index, String styleKey, String style) {
        // The preset is written first, then the current style; each has its own apply.
        savePreset(context, annotType, index, styleKey, style);
        saveCurrentStyle(context, annotType, styleKey, style);
    }

    public static void saveCurrentStyle(Context context, int annotType, String styleKey, String style) {
        DefaultPrefs.of(context.getApplicationContext()).edit()
                .putString(currentStyleKey(annotType, styleKey), style).apply();
    }

    /** Whether a tool stays in its mode after it made an annotation. */
    public static boolean isForceSameNextToolMode(Context context) {
        // This is true when the setting was never stored.
        return DefaultPrefs.of(context.getApplicationContext()).getBoolean("pref_continuous_annot_edit", true);
    }
}
