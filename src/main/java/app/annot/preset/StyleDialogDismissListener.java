/*
 * Carries the dialog, the slot index and the style key to the presenter's applyDialogStyles once
 * the dialog is dismissed.
 */
package app.annot.preset;

import android.content.DialogInterface;

/** Keeps and applies the style dialog's styles once it closes. */
public class StyleDialogDismissListener implements DialogInterface.OnDismissListener {
    public final AnnotStylePresenter owner;
    public final com.soldebex.pdf.controls.AnnotStyleDialog dialog;
    public final int index;
    public final String styleKey;

    public StyleDialogDismissListener(AnnotStylePresenter owner, com.soldebex.pdf.controls.AnnotStyleDialog dialog, int index,
            String styleKey) {
        this.owner = owner;
        this.dialog = dialog;
        this.index = index;
        this.styleKey = styleKey;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, however the dialog was closed.
        owner.applyDialogStyles(dialog, index, styleKey);
    }
}
