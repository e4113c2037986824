package presets;

import android.content.Context;

import stylestate.StyleGroup;
import styles.AnnotStyleManager;

/** A preset bar slot read from the kept presets. */
public class PresetEntry extends StyleGroup {
    /** Adds the style kept in slot {@code index} for this annotation type. */
    public void populate(Context context, int annotType, int index, String styleKey) {
        // This adds without clearing, so a second call gives the slot a second style.
        styles.add(AnnotStyleManager.getInstance().loadPreset(context, annotType, index, styleKey));
    }
}
