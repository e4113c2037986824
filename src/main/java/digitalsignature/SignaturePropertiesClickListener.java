/*
 * Opens a separate details dialog for one signature when its underlined properties link is tapped.
 * The new dialog gets the item's properties and reuses the list dialog's theme.
 */
package digitalsignature;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.signature.SignatureDetailsFragment;

public class SignaturePropertiesClickListener implements View.OnClickListener {

    public final DigitalSignatureListDialog.DigitalSignatureAdapter adapter;
    public final DigitalSignatureInfo item;

    public SignaturePropertiesClickListener(DigitalSignatureListDialog.DigitalSignatureAdapter adapter, DigitalSignatureInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        SignatureDetailsFragment dialog = new SignatureDetailsFragment();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, adapter.getDialog().getTheme());
        dialog.properties = item.properties;
        // properties is assigned before updateViews runs, so the refresh uses this signature's
        // data.
        dialog.updateViews();
        FragmentManager fm = adapter.getDialog().getFragmentManager();
        // A null manager, for example once the list fragment is detached, makes the tap do
        // nothing.
        if (fm != null) {
            dialog.show(fm, "digital_sig_properties_dialog");
        }
    }
}
