package com.soldebex.pdf.widget.preset.signature;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;

/** Joins the saved signatures ({@link #b}) to the dialog that offers them ({@link #c}). */
public class SignaturePresetComponent {
    public final h_2 b;
    public final DialogFragment c;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    public SignaturePresetComponent(f_2 view, h_2 source, LifecycleOwner lifecycleOwner, Context context) {
        c = view;
        b = source;
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
    }

    /** Closes the dialog if it shows. */
    public void a() {
        if (c.getDialog() != null) {
            c.dismissAllowingStateLoss();
        }
    }
}
