/*
 * Pushes each new list of saved signature files into the component's choice dialog.
 */
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.Observer;

import java.io.File;
import java.util.List;

/** Shows the saved signatures in the component's choice dialog. */
public class SavedSignaturesObserver implements Observer<List<File>> {
    final SignaturePresetComponent component;

    public SavedSignaturesObserver(SignaturePresetComponent component) {
        this.component = component;
    }

    /**
     * The cast holds because the component's constructor takes a SignaturePresetChoiceDialog.
     */
    @Override
    public void onChanged(List<File> signatures) {
        ((SignaturePresetChoiceDialog) component.dialog).setSignatures(signatures);
    }
}
