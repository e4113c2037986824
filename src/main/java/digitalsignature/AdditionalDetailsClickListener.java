/*
 * Click handler for a signature row's additional-details header. Each tap flips the item's
 * additionalDetailsExpanded flag and asks the adapter to rebind that row, so onBindViewHolder
 * shows or hides the extra fields.
 */
package digitalsignature;

import android.view.View;

public class AdditionalDetailsClickListener implements View.OnClickListener {

    public final DigitalSignatureListDialog.DigitalSignatureAdapter adapter;
    public final DigitalSignatureInfo item;
    public final int position;

    public AdditionalDetailsClickListener(DigitalSignatureListDialog.DigitalSignatureAdapter adapter, DigitalSignatureInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.additionalDetailsExpanded = !item.additionalDetailsExpanded;
        adapter.notifyItemChanged(position);
    }
}
