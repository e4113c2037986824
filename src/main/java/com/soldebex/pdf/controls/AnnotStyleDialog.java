package com.soldebex.pdf.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.Set;

import documents.AnnotStyle;

/** The style dialog as its builder {@link Builder} makes it. */
public class AnnotStyleDialog extends AnnotStyleDialogFragment {

    /** Builds the style dialog's arguments, starting with its first style. */
    public static class Builder {
        public final Bundle a = new Bundle();

        public Builder(AnnotStyle style) {
            // Required: the fragment's onCreate always reads this key as the first style.
            a.putString("annotStyle", style.serialize());
        }

        /**
         * A Bundle holds lists, not sets, so the fonts are copied into one; a later call replaces
         * the earlier list.
         */
        public Builder i(Set<String> fonts) {
            a.putStringArrayList("whiteListFonts", new ArrayList<>(fonts));
            return this;
        }

        public Builder e(Set<String> fonts) {
            a.putStringArrayList("fontsFromAssets", new ArrayList<>(fonts));
            return this;
        }

        public Builder f(Set<String> fonts) {
            a.putStringArrayList("fontsFromStorage", new ArrayList<>(fonts));
            return this;
        }

        /** Shows the dialog beside this view. */
        public Builder d(View anchor) {
            int[] location = new int[2];
            // Window coordinates. For a view at (100, 40) that is 48 high, the dialog's top goes
            // at y 88.
            anchor.getLocationInWindow(location);
            a.putIntArray("anchor", new int[]{location[0], location[1], anchor.getWidth(), anchor.getHeight()});
            return this;
        }

        public AnnotStyleDialog build() {
            AnnotStyleDialog dialog = new AnnotStyleDialog();
            // Set before the dialog is shown, so the arguments come back when the fragment is
            // recreated.
            dialog.setArguments(a);
            return dialog;
        }
    }

    /** The style dialog's theme colours. */
    public static class Theme {
        /** The tint of the style dialog's icons. */
        public int iconColor;

        public static Theme fromContext(Context context) {
            Theme theme = new Theme();
            theme.iconColor = context.getResources().getColor(R.color.annot_style_icon);
            return theme;
        }
    }
}
