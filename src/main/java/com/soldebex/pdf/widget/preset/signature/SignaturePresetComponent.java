package com.soldebex.pdf.widget.preset.signature;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;

/** Joins the saved signatures ({@link #source}) to the dialog that offers them ({@link #dialog}). */
public class SignaturePresetComponent {
    public final SavedSignatureSource source;
    public final DialogFragment dialog;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    /**
     * The dialog is always a SignaturePresetChoiceDialog, which SavedSignaturesObserver relies on.
     */
    public SignaturePresetComponent(SignaturePresetChoiceDialog view, SavedSignatureSource source, LifecycleOwner lifecycleOwner, Context context) {
        dialog = view;
        this.source = source;
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
    }

    /** Closes the dialog if it shows. */
    public void dismissDialog() {
        // Null before the dialog is created or once it is gone; allowing state loss lets it close
        // after the state was saved.
        if (dialog.getDialog() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
