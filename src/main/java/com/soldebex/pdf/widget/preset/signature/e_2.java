package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.Observer;

import java.io.File;
import java.util.List;

/** Shows the saved signatures in the component's choice dialog. */
public class e_2 implements Observer<List<File>> {
    final SignaturePresetComponent component;

    public e_2(SignaturePresetComponent component) {
        this.component = component;
    }

    @Override
    public void onChanged(List<File> signatures) {
        ((f_2) component.c).setSignatures(signatures);
    }
}
