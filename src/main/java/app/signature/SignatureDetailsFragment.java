/*
 * Dialog that shows the held SignatureProperties as a status badge and text rows for validity,
 * signer, permissions, trust, errors and digest. onCreateView binds the views, onViewCreated sets
 * up the toolbar and fills them, and updateViews can run again after properties changes. It does
 * nothing until both properties and a context exist. onStart widens the window to the screen's
 * width.
 */
package app.signature;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.tools.R;

import arrays.IntArrayHelper;

public class SignatureDetailsFragment extends DialogFragment {
    public Toolbar toolbar;

    public ImageView badge;
    public TextView validitySummary;
    public TextView signerSummary;
    public TextView permissionStatus;
    public TextView permissionDetails;
    public TextView trustStatus;
    public TextView trustVerificationTime;
    public TextView errorReport;
    public TextView digestStatus;
    public TextView digestAlgorithm;

    /**
     * Not set anywhere in this class; while null, updateViews leaves every view as inflated.
     */
    public SignatureProperties properties;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false, as the dialog fragment places the returned view itself.
        View v = layoutInflater.inflate(R.layout.fragment_digital_signature_properties_dialog, viewGroup, false);

        badge = v.findViewById(R.id.badge);
        validitySummary = v.findViewById(R.id.validity_summary_box);
        signerSummary = v.findViewById(R.id.signer_summary_box);
        permissionStatus = v.findViewById(R.id.permission_status);
        permissionDetails = v.findViewById(R.id.permission_details);
        trustStatus = v.findViewById(R.id.trust_status);
        trustVerificationTime = v.findViewById(R.id.trust_verification_time);
        errorReport = v.findViewById(R.id.error_report);
        digestStatus = v.findViewById(R.id.digest_status);
        digestAlgorithm = v.findViewById(R.id.digest_algorithm);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen takes the screen's width, as the signature list does, so its title shows whole.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dialog_digital_signature_info_properties);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon closes the dialog.
                dismiss();
            }
        });

        // Fills the views now that they are bound, so properties set before this point show on
        // first display.
        updateViews();
    }

    public void updateViews() {
        Context context = getContext();
        // Returns early while detached, when getContext gives null, or before properties are set.
        if (properties == null || context == null) {
            return;
        }
        // Each view is null-checked, so a layout lacking one of these ids still shows the others.
        if (badge != null) {
            // status order: valid, warning, error
            switch (IntArrayHelper.ordinal(properties.status)) {
                // An ordinal outside 0 to 2 matches no case and leaves the badge image as it was.
                case 0:
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_valid));
                    break;
                case 1:
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_warning));
                    break;
                case 2:
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_digital_signature_error));
                    break;
            }
        }
        if (validitySummary != null) {
            validitySummary.setText(properties.validitySummary);
        }
        if (signerSummary != null) {
            // The signer row collapses when there is no signer summary, leaving no blank gap.
            if (properties.signerSummary != null) {
                signerSummary.setVisibility(View.VISIBLE);
                signerSummary.setText(properties.signerSummary);
            } else {
                signerSummary.setVisibility(View.GONE);
            }
        }
        if (permissionStatus != null) {
            permissionStatus.setText(properties.permissionStatus);
        }
        if (permissionDetails != null) {
            permissionDetails.setText(properties.permissionDetails);
        }
        if (trustStatus != null) {
            trustStatus.setText(properties.trustStatus);
        }
        if (trustVerificationTime != null) {
            trustVerificationTime.setText(properties.trustVerificationTime);
            // Only this row and the signer row hide on null; the other text rows stay visible
            // whatever their value.
            trustVerificationTime.setVisibility(properties.trustVerificationTime == null ? View.GONE : View.VISIBLE);
        }
        if (errorReport != null) {
            errorReport.setText(properties.errorReport);
        }
        if (digestStatus != null) {
            digestStatus.setText(properties.digestStatus);
        }
        if (digestAlgorithm != null) {
            digestAlgorithm.setText(properties.digestAlgorithm);
        }
    }
}
