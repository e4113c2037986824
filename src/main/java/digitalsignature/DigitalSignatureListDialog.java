/*
 * A dialog that lists every signature field of the document open in a PDFViewCtrl, one row per
 * field. showFor stores the viewer and shows the dialog. onCreateView then builds the RecyclerView
 * and adapter and calls loadDigitalSignatures, so pdfViewCtrl must already be set by then. Loading
 * walks the fields and appends a DigitalSignatureInfo for each cryptographically signed field, or
 * an UnsignedSignatureItem labelled with its object number otherwise. The expanded and collapsed
 * state of each row is kept on its DigitalSignatureInfo. The package's click listeners flip that
 * state and ask the adapter to rebind the row.
 */
package digitalsignature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;

import com.soldebex.common.PDFNetException;
import com.soldebex.common.PDFNetIterator;
import com.soldebex.pdf.DigitalSignatureField;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;
import com.soldebex.sdf.Obj;

import java.util.ArrayList;
import java.util.List;

import arrays.IntArrayHelper;
import signatureutils.DigitalSignatureInfoBuilder;

public class DigitalSignatureListDialog extends DialogFragment {

    public Toolbar toolbar;
    /**
     * Assigned only in showFor. A dialog created any other way keeps this null, and
     * loadDigitalSignatures then leaves the list empty.
     */
    public PDFViewCtrl pdfViewCtrl;
    /**
     * A new adapter is made each time onCreateView runs, so the rows are rebuilt from the document
     * rather than kept from an earlier view.
     */
    public DigitalSignatureAdapter adapter;

    /**
     * Looks up all the row's views once, when the row is inflated, so each bind only sets text,
     * images and visibility.
     */
    public static class DigitalSignatureViewHolder extends RecyclerView.ViewHolder {

        public final Group headerGroup;
        public final Group detailsGroup;
        public final Group additionalDetailsHeaderGroup;
        public final Group additionalDetailsGroup;
        public final TextView unsignedText;

        public final View headerClickArea;
        public final ImageView headerExpand;
        public final ImageView badge;
        public final TextView header;

        public final TextView sigVerification;
        public final TextView docPermissionMessage;
        public final TextView disallowedChanges;
        public final TextView trustResult;
        public final TextView trustResultDate;
        public final TextView verificationTimeDetails;
        public final TextView signatureProperties;

        public final View additionalDetailsHeaderClickArea;
        public final ImageView additionalDetailsExpand;
        public final TextView contactInfo;
        public final TextView location;
        public final TextView reason;
        public final TextView signingTime;

        public DigitalSignatureViewHolder(View itemView) {
            super(itemView);
            headerGroup = itemView.findViewById(R.id.header_group);
            detailsGroup = itemView.findViewById(R.id.details_group);
            additionalDetailsHeaderGroup = itemView.findViewById(R.id.additional_details_header_group);
            additionalDetailsGroup = itemView.findViewById(R.id.additional_details_group);
            unsignedText = itemView.findViewById(R.id.dig_sig_unsigned);

            headerClickArea = itemView.findViewById(R.id.header_click_area);
            headerExpand = itemView.findViewById(R.id.header_expand);
            badge = itemView.findViewById(R.id.badge);
            header = itemView.findViewById(R.id.header);

            sigVerification = itemView.findViewById(R.id.sig_verification);
            docPermissionMessage = itemView.findViewById(R.id.doc_permission_message);
            disallowedChanges = itemView.findViewById(R.id.disallowed_changes);
            trustResult = itemView.findViewById(R.id.trust_result);
            trustResultDate = itemView.findViewById(R.id.trust_result_date);
            verificationTimeDetails = itemView.findViewById(R.id.verification_time_details);
            signatureProperties = itemView.findViewById(R.id.signature_properties);

            additionalDetailsHeaderClickArea = itemView.findViewById(R.id.additional_details_header_click_area);
            additionalDetailsExpand = itemView.findViewById(R.id.additional_details_expand);
            contactInfo = itemView.findViewById(R.id.contact_info);
            location = itemView.findViewById(R.id.location);
            reason = itemView.findViewById(R.id.reason);
            signingTime = itemView.findViewById(R.id.signing_time);

            DocUtils.applyIconStyle(headerExpand);
            DocUtils.applyIconStyle(additionalDetailsExpand);

            // OR-ing in the underline flag keeps the paint's existing flags. The underlined text
            // is the link that opens the signature's properties dialog.
            signatureProperties.setPaintFlags(signatureProperties.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Binds two kinds of rows, signed fields and unsigned fields, into one layout by switching
     * view groups on and off. Rows are recycled, so every bind must set the visibility of each
     * view the other branches may have changed.
     */
    public class DigitalSignatureAdapter extends RecyclerView.Adapter {

        /**
         * Filled only by loadDigitalSignatures, in the order the document's field iterator returns
         * the fields.
         */
        public final List<DigitalSignatureListItem> items = new ArrayList<>();

        /**
         * Returns the enclosing fragment, not its Dialog. SignaturePropertiesClickListener uses it
         * for the theme and the fragment manager.
         */
        DigitalSignatureListDialog getDialog() {
            return DigitalSignatureListDialog.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Passing false for attachToRoot leaves adding the row to the RecyclerView, while
            // still using the parent's layout params.
            View itemView = layoutInflater.inflate(R.layout.item_digital_signature_info, parent, false);
            return new DigitalSignatureViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates
            // DigitalSignatureViewHolder.
            final DigitalSignatureViewHolder viewHolder = (DigitalSignatureViewHolder) holder;
            Context context = viewHolder.itemView.getContext();
            DigitalSignatureListItem item = items.get(position);
            if (item instanceof DigitalSignatureInfo) {
                final DigitalSignatureInfo info = (DigitalSignatureInfo) item;
                viewHolder.headerGroup.setVisibility(View.VISIBLE);
                viewHolder.detailsGroup.setVisibility(View.VISIBLE);
                viewHolder.unsignedText.setVisibility(View.GONE);

                // Ordinals 0, 1 and 2 pick the valid, warning and error badges. Any other value
                // sets no badge in this call.
                switch (IntArrayHelper.ordinal(info.status)) {
                    case 0:
                        viewHolder.badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_valid));
                        break;
                    case 1:
                        viewHolder.badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_warning));
                        break;
                    case 2:
                        viewHolder.badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_error));
                        break;
                }
                viewHolder.header.setText(info.headerText);

                // Position is captured at bind time. Tapping the header of row 2, for example,
                // flips info.expanded and calls notifyItemChanged(2), which reruns this method for
                // that row and takes the other branch below.
                viewHolder.headerClickArea.setOnClickListener(new SignatureHeaderClickListener(this, info, position));
                // In the collapsed state, each view that the expanded branch may have made visible
                // is set back to GONE. This keeps a recycled holder from carrying over details
                // from another row.
                if (!info.expanded) {
                    viewHolder.headerExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_24dp));

                    viewHolder.detailsGroup.setVisibility(View.GONE);
                    viewHolder.additionalDetailsHeaderGroup.setVisibility(View.GONE);
                    viewHolder.additionalDetailsGroup.setVisibility(View.GONE);
                    viewHolder.disallowedChanges.setVisibility(View.GONE);
                    viewHolder.trustResultDate.setVisibility(View.GONE);
                    viewHolder.verificationTimeDetails.setVisibility(View.GONE);
                    return;
                }

                viewHolder.detailsGroup.setVisibility(View.VISIBLE);
                viewHolder.headerExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_white_24dp));
                viewHolder.sigVerification.setText(info.sigVerification);
                viewHolder.docPermissionMessage.setText(info.docPermissionMessage);
                // Disallowed changes, trust date and verification-time details are optional. A
                // null value hides the view instead of showing empty text.
                if (info.disallowedChanges != null) {
                    viewHolder.disallowedChanges.setVisibility(View.VISIBLE);
                    viewHolder.disallowedChanges.setText(info.disallowedChanges);
                } else {
                    viewHolder.disallowedChanges.setVisibility(View.GONE);
                }
                viewHolder.trustResult.setText(info.trustResult);
                if (info.trustResultDate != null) {
                    viewHolder.trustResultDate.setVisibility(View.VISIBLE);
                    viewHolder.trustResultDate.setText(info.trustResultDate);
                } else {
                    viewHolder.trustResultDate.setVisibility(View.GONE);
                }
                if (info.verificationTimeDetails != null) {
                    viewHolder.verificationTimeDetails.setVisibility(View.VISIBLE);
                    viewHolder.verificationTimeDetails.setText(info.verificationTimeDetails);
                } else {
                    viewHolder.verificationTimeDetails.setVisibility(View.GONE);
                }
                viewHolder.signatureProperties.setOnClickListener(new SignaturePropertiesClickListener(this, info));

                // The listener is attached even when there are no additional details, because the
                // header area is hidden just below in that case.
                viewHolder.additionalDetailsHeaderClickArea.setOnClickListener(new AdditionalDetailsClickListener(this, info, position));
                if (!info.hasAdditionalDetails) {
                    viewHolder.additionalDetailsHeaderGroup.setVisibility(View.GONE);
                    viewHolder.additionalDetailsGroup.setVisibility(View.GONE);
                    return;
                }

                viewHolder.additionalDetailsHeaderGroup.setVisibility(View.VISIBLE);
                // Additional details are nested inside the expanded state. They show only when the
                // row is expanded, has details, and additionalDetailsExpanded is true.
                if (!info.additionalDetailsExpanded) {
                    viewHolder.additionalDetailsGroup.setVisibility(View.GONE);
                    viewHolder.additionalDetailsExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_24dp));
                    return;
                }

                viewHolder.additionalDetailsGroup.setVisibility(View.VISIBLE);
                viewHolder.additionalDetailsExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_white_24dp));
                viewHolder.contactInfo.setText(info.contactInfo);
                viewHolder.location.setText(info.location);
                viewHolder.reason.setText(info.reason);
                viewHolder.signingTime.setText(info.signingTime);
                return;
            }

            if (item instanceof UnsignedSignatureItem) {
                UnsignedSignatureItem unsignedSignatureItem = (UnsignedSignatureItem) item;
                viewHolder.headerGroup.setVisibility(View.GONE);
                viewHolder.detailsGroup.setVisibility(View.GONE);
                viewHolder.additionalDetailsHeaderGroup.setVisibility(View.GONE);
                viewHolder.additionalDetailsGroup.setVisibility(View.GONE);
                viewHolder.unsignedText.setVisibility(View.VISIBLE);
                viewHolder.disallowedChanges.setVisibility(View.GONE);
                viewHolder.trustResultDate.setVisibility(View.GONE);
                viewHolder.verificationTimeDetails.setVisibility(View.GONE);
                // The label is the field's object number as text. For object 12, the string "12"
                // is put into the resource's format string.
                viewHolder.unsignedText.setText(String.format(context.getString(R.string.dialog_digital_signature_unsigned), unsignedSignatureItem.label));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Appends one row per signature field of the viewer's document. It does nothing until both the
     * adapter and the viewer exist.
     */
    public final void loadDigitalSignatures() {
        if (adapter == null || pdfViewCtrl == null) {
            return;
        }
        try {
            PDFDoc doc = pdfViewCtrl.getDoc();

            // The iterator is built from the document's native handle, and each step reads the
            // next field from it.
            PDFNetIterator itr = new com.soldebex.pdf.DigitalSignatureFieldIterator(PDFDoc.GetDigitalSignatureFieldIteratorBegin(doc.handle), doc);
            while (itr.hasNext()) {
                DigitalSignatureField digitalSignatureField = null;
                try {
                    // A field that can't be built is left out of the list.
                    digitalSignatureField = new DigitalSignatureField(PDFNetIterator.Next(itr.handle), itr);
                } catch (PDFNetException e) {
                    continue;
                }

                DigitalSignatureListItem signatureListItem;
                // Only fields that hold a cryptographic signature get the full verification
                // details. Others become unsigned rows identified by their SDF object number.
                if (DigitalSignatureField.HasCryptographicSignature(digitalSignatureField.handle)) {
                    signatureListItem = DigitalSignatureInfoBuilder.build(pdfViewCtrl.getContext(), digitalSignatureField, pdfViewCtrl);
                } else {
                    long objNum = Obj.create(DigitalSignatureField.GetSDFObj(digitalSignatureField.handle), digitalSignatureField.owner).getObjNum();
                    signatureListItem = new UnsignedSignatureItem(Long.toString(objNum));
                }
                adapter.items.add(signatureListItem);
                // The adapter is notified after each append, so the list refreshes once per field
                // found.
                adapter.notifyDataSetChanged();
            }
        } catch (PDFNetException e) {
            // An error in reaching the document or its iterator ends loading. Rows added before
            // the error stay in the list, and the exception is passed to ErrorReporter.
            ErrorReporter.getInstance().sendException(e);
        }
    }

    /** Shows the list of the signatures of the document in pdfViewCtrl; the viewer's menu opens it. */
    public static DigitalSignatureListDialog showFor(FragmentManager fragmentManager, PDFViewCtrl pdfViewCtrl) {
        DigitalSignatureListDialog dialog = new DigitalSignatureListDialog();
        // The style must be set before show, since the dialog is built when the fragment is shown.
        // A theme of 0 leaves the choice to DialogFragment's default.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        dialog.pdfViewCtrl = pdfViewCtrl;
        // The tag lets the fragment manager find this dialog again by name.
        dialog.show(fragmentManager, "digital_sig_list_dialog");
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list takes the screen's width, so its title and rows show whole.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digital_signature_list_dialog, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.dig_sig_info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new DigitalSignatureAdapter();
        recyclerView.setAdapter(adapter);

        // Loading runs after the adapter is attached, so every notify call reaches a RecyclerView
        // that is already set up.
        loadDigitalSignatures();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dialog_digital_signature_list);
        // The toolbar's navigation button is the way to close the list.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
