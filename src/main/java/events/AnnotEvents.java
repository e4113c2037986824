package events;

import android.content.Context;

import prefs.DefaultPrefs;
import styles.AnnotStyleManager;

/** Keeps what the user chose on the preset bar, so it is chosen again when the bar opens next. */
public class AnnotEvents {
    private static final AnnotEvents INSTANCE = new AnnotEvents();

    public static AnnotEvents getInstance() {
        return INSTANCE;
    }

    public void onPresetSelected(Context context, int buttonType, String styleKey, int index) {
        // The key comes from AnnotStyleManager, so it is the same key the bar reads the index back
        // from. apply() writes in the background.
        DefaultPrefs.of(context.getApplicationContext()).edit()
                .putInt(AnnotStyleManager.getInstance().getSelectedPresetKey(buttonType, styleKey), index).apply();
    }
}
