/*
 * Shows a two-row list: the number of saved signatures, and an option to create one. Tapping a row
 * tells the choice listener, with true for the second row. The saved list is read from the store
 * when the dialog is built. setSignatures can replace it later, and refreshes the rows once the
 * adapter exists.
 */
package com.soldebex.pdf.widget.preset.signature;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.soldebex.pdf.tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.pdfview.SignatureStore;

/** Asks whether a signature preset takes one of the saved signatures or a new one. */
public class SignaturePresetChoiceDialog extends DialogFragment {
    public static final String TAG = "signature_preset_choice";

    /** Told the choice: true for a new signature. */
    public interface ChoiceListener {
        void onChoice(boolean createNew);
    }

    public final FragmentManager y0;
    public ChoiceListener choiceListener;
    /** The view a tablet shows the choice beside. */
    public View anchor;
    List<File> signatures = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public SignaturePresetChoiceDialog(FragmentManager fragmentManager) {
        y0 = fragmentManager;
    }

    public void B1(View anchor) {
        this.anchor = anchor;
    }

    public void z1(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    void setSignatures(List<File> signatures) {
        this.signatures = signatures;
        // Before onCreateDialog there is no adapter, so only the list is kept, and onCreateDialog
        // then reads the store again.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(choices());
        }
    }

    /**
     * Row order matters: the click handler in onCreateDialog treats index 1 as the create row.
     */
    List<String> choices() {
        List<String> choices = new ArrayList<>();
        choices.add(getString(R.string.annot_signature_saved_count, signatures.size()));
        choices.add(getString(R.string.annot_signature_create));
        return choices;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the store on the thread that creates the dialog, replacing any list given
        // earlier.
        signatures = SignatureStore.Holder.INSTANCE.getSavedSignatures(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, choices());
        return new AlertDialog.Builder(getContext())
                .setAdapter(adapter, (dialog, which) -> choiceListener.onChoice(which == 1))
                .create();
    }
}
