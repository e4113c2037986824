/*
 * Static tinting helpers; the private constructor stops instances.
 */
package app.widget;

import android.content.res.ColorStateList;
import android.widget.CheckBox;

import androidx.core.widget.CompoundButtonCompat;

/**
 * Tints widgets.
 */
public final class TintUtils {
    private TintUtils() {
    }

    /**
     * The compat call sets the checkbox button's tint on older platform versions too.
     */
    public static void applyTint(CheckBox checkBox, ColorStateList tint) {
        CompoundButtonCompat.setButtonTintList(checkBox, tint);
    }
}
