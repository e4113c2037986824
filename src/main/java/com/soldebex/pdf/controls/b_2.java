package com.soldebex.pdf.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.Set;

import documents.AnnotStyle;

/** The style dialog as its builder {@link d_2} makes it. */
public class b_2 extends AnnotStyleDialogFragment {

    /** Builds the style dialog's arguments, starting with its first style. */
    public static class d_2 {
        public final Bundle a = new Bundle();

        public d_2(AnnotStyle style) {
            a.putString("annotStyle", style.serialize());
        }

        public d_2 i(Set<String> fonts) {
            a.putStringArrayList("whiteListFonts", new ArrayList<>(fonts));
            return this;
        }

        public d_2 e(Set<String> fonts) {
            a.putStringArrayList("fontsFromAssets", new ArrayList<>(fonts));
            return this;
        }

        public d_2 f(Set<String> fonts) {
            a.putStringArrayList("fontsFromStorage", new ArrayList<>(fonts));
            return this;
        }

        /** Shows the dialog beside this view. */
        public d_2 d(View anchor) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            a.putIntArray("anchor", new int[]{location[0], location[1], anchor.getWidth(), anchor.getHeight()});
            return this;
        }

        public b_2 a() {
            b_2 dialog = new b_2();
            dialog.setArguments(a);
            return dialog;
        }
    }

    /** The style dialog's theme colours. */
    public static class e_2 {
        /** The tint of the style dialog's icons. */
        public int d;

        public static e_2 a(Context context) {
            e_2 theme = new e_2();
            theme.d = context.getResources().getColor(R.color.annot_style_icon);
            return theme;
        }
    }
}
