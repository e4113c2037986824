/*
 * Click handler for a signature row's header. Each tap flips the item's expanded flag, and
 * notifyItemChanged at the stored position then reruns onBindViewHolder, which opens or collapses
 * that row's details.
 */
package digitalsignature;

import android.view.View;

public class SignatureHeaderClickListener implements View.OnClickListener {

    public final DigitalSignatureListDialog.DigitalSignatureAdapter adapter;
    public final DigitalSignatureInfo item;
    public final int position;

    public SignatureHeaderClickListener(DigitalSignatureListDialog.DigitalSignatureAdapter adapter, DigitalSignatureInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.expanded = !item.expanded;
        adapter.notifyItemChanged(position);
    }
}
