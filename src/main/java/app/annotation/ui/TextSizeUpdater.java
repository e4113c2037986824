/*
 * Copies the typed signature field's current text size, in raw pixels, onto the preview text so
 * both render at the same size.
 */
package app.annotation.ui;

import android.util.TypedValue;

public class TextSizeUpdater implements Runnable {

    public final AnnotStyleFragment fragment;

    public TextSizeUpdater(AnnotStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.typedSignatureText.getTextSize());
    }
}
