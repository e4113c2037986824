/*
 * Verifies one signature field against the viewer's document. It then derives a status and a
 * signer name, fills SignatureProperties with the properties texts, and builds the list row, which
 * reuses several of those texts. Optional entries of the signature dictionary become labelled
 * lines or null.
 */
package signatureutils;

import android.content.Context;
import android.text.TextUtils;

import com.soldebex.crypto.DigestAlgorithm;
import com.soldebex.crypto.ObjectIdentifier;
import com.soldebex.crypto.X501AttributeTypeAndValue;
import com.soldebex.crypto.X501DistinguishedName;
import com.soldebex.crypto.X509Certificate;
import com.soldebex.pdf.DigitalSignatureField;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.VerificationResult;
import com.soldebex.pdf.tools.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.signature.SignatureProperties;
import arrays.IntArrayHelper;
import digitalsignature.DigitalSignatureInfo;

/**
 * Builds the list row and the properties of one signed field from the engine's verification of
 * its signature, the signature dictionary's entries and the signer's certificate.
 */
public final class DigitalSignatureInfoBuilder {

    /** Short names of the X.500 attribute types that a signer's subject usually holds. */
    private static final String[][] ATTRIBUTE_NAMES = {
            {"2.5.4.3", "CN"}, {"2.5.4.10", "O"}, {"2.5.4.11", "OU"}, {"2.5.4.6", "C"},
            {"2.5.4.7", "L"}, {"2.5.4.8", "ST"}, {"1.2.840.113549.1.9.1", "E"}};
    /**
     * When this attribute type is present, its value names the signer in the header.
     */
    private static final String COMMON_NAME = "2.5.4.3";

    public static DigitalSignatureInfo build(Context context, DigitalSignatureField field, PDFViewCtrl pdfViewCtrl) {
        VerificationResult result = DigitalSignatureField.Verify(field.handle, pdfViewCtrl.getDoc().handle);
        // Changes after signing break a signature that allows none.
        boolean disallowedChanges = result.modifiedAfterSigning && result.permission == 1;
        // Errors outrank warnings. An invalid signature or a disallowed change gives ERROR.
        // Otherwise an untrusted signer or any change after signing gives WARNING. For example,
        // valid, trusted, modified and permission 2 gives WARNING.
        int status = !result.signatureValid || disallowedChanges ? SignatureProperties.STATUS_ERROR
                : !result.trusted || result.modifiedAfterSigning ? SignatureProperties.STATUS_WARNING
                : SignatureProperties.STATUS_VALID;
        // One formatter, in the default locale, serves the trust, verification and signing times.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        // The subject's attributes as "CN=..., O=...", and its common name.
        List<String> subject = new ArrayList<>();
        // This stays null unless a CN attribute turns up; when several do, the last one wins.
        String commonName = null;
        X509Certificate certificate = new X509Certificate(DigitalSignatureField.GetSignerCertificate(field.handle));
        X501DistinguishedName name = new X501DistinguishedName(X509Certificate.GetSubjectField(certificate.m_imp));
        for (long handle : X501DistinguishedName.GetAllAttributesAndValues(name.m_imp)) {
            X501AttributeTypeAndValue attribute = new X501AttributeTypeAndValue(handle);
            ObjectIdentifier type = new ObjectIdentifier(X501AttributeTypeAndValue.GetAttributeTypeOID(attribute.m_imp));
            StringBuilder oid = new StringBuilder();
            for (int component : ObjectIdentifier.GetRawValue(type.m_imp)) {
                oid.append(oid.length() == 0 ? "" : ".").append(component);
            }
            String typeName = oid.toString();
            // A type found in the table gets its short name; unknown types keep the dotted form,
            // as in "1.2.3=value".
            for (String[] attributeName : ATTRIBUTE_NAMES) {
                typeName = attributeName[0].equals(oid.toString()) ? attributeName[1] : typeName;
            }
            String value = X501AttributeTypeAndValue.GetStringValue(attribute.m_imp);
            subject.add(typeName + "=" + value);
            commonName = COMMON_NAME.equals(oid.toString()) ? value : commonName;
        }
        // With no common name, the whole subject joined by commas names the signer; an empty
        // subject gives an empty string.
        String signer = commonName != null ? commonName : TextUtils.join(", ", subject);

        SignatureProperties properties = new SignatureProperties();
        properties.status = status;
        // The validity text is picked by the index that IntArrayHelper.ordinal gives for the
        // status.
        properties.validitySummary = context.getResources().getStringArray(R.array.dialog_digital_signature_validity)[IntArrayHelper.ordinal(status)];
        properties.signerSummary = subject.isEmpty() ? null
                : context.getString(R.string.dialog_digital_signature_signer_summary, TextUtils.join(", ", subject));
        // The permission value indexes the permission texts directly, so it must fall within that
        // array.
        properties.permissionStatus = context.getResources().getStringArray(R.array.dialog_digital_signature_permissions)[result.permission];
        properties.permissionDetails = context.getString(result.modifiedAfterSigning
                ? R.string.dialog_digital_signature_modified : R.string.dialog_digital_signature_unmodified);
        properties.trustStatus = context.getString(result.trusted
                ? R.string.dialog_digital_signature_trusted : R.string.dialog_digital_signature_untrusted);
        // The trust time is shown only for a trusted signer; otherwise it stays null and the row
        // hides the line.
        properties.trustVerificationTime = !result.trusted ? null : context.getString(
                R.string.dialog_digital_signature_trust_time, dateFormat.format(result.verificationTime));
        // Each engine error goes on its own line, or one fixed text is used when there are none.
        properties.errorReport = result.errors.isEmpty()
                ? context.getString(R.string.dialog_digital_signature_no_errors) : TextUtils.join("\n", result.errors);
        properties.digestStatus = context.getString(result.digestValid
                ? R.string.dialog_digital_signature_digest_match : R.string.dialog_digital_signature_digest_mismatch);
        // The digest code is looked up in DigestAlgorithm.algorithmsByCode, and that constant's
        // ordinal picks its name from the algorithm texts.
        properties.digestAlgorithm = context.getString(R.string.dialog_digital_signature_digest_algorithm,
                context.getResources().getStringArray(R.array.dialog_digital_signature_digest_algorithms)[
                        DigestAlgorithm.algorithmsByCode.get(result.digestAlgorithm).ordinal()]);

        DigitalSignatureInfo info = new DigitalSignatureInfo();
        info.status = status;
        info.properties = properties;
        info.headerText = context.getString(R.string.dialog_digital_signature_signed_by, signer);
        info.sigVerification = context.getString(result.signatureValid
                ? R.string.dialog_digital_signature_valid : R.string.dialog_digital_signature_invalid);
        // The row repeats the permission, trust and trust-time texts of the properties instead of
        // building them again.
        info.docPermissionMessage = properties.permissionDetails;
        // Only a signature that allows no changes and was changed gets this line; otherwise it is
        // null and hidden.
        info.disallowedChanges = disallowedChanges ? context.getString(R.string.dialog_digital_signature_disallowed_changes) : null;
        info.trustResult = properties.trustStatus;
        info.trustResultDate = properties.trustVerificationTime;
        info.verificationTimeDetails = context.getString(R.string.dialog_digital_signature_verification_time,
                dateFormat.format(result.verificationTime));

        info.contactInfo = entry(context, R.string.dialog_digital_signature_contact_info, DigitalSignatureField.GetSignatureText(field.handle, "ContactInfo"));
        info.location = entry(context, R.string.dialog_digital_signature_location, DigitalSignatureField.GetSignatureText(field.handle, "Location"));
        info.reason = entry(context, R.string.dialog_digital_signature_reason, DigitalSignatureField.GetSignatureText(field.handle, "Reason"));
        Calendar signingTime = DigitalSignatureField.GetSigningTime(field.handle);
        info.signingTime = entry(context, R.string.dialog_digital_signature_signing_time,
                signingTime == null ? null : dateFormat.format(signingTime.getTime()));
        // The additional-details section is offered only when at least one optional entry is
        // present.
        info.hasAdditionalDetails = info.contactInfo != null || info.location != null || info.reason != null || info.signingTime != null;
        return info;
    }

    /** The labelled text of an entry that the signature gives, or null. */
    private static String entry(Context context, int label, String value) {
        // A null value gives null, so the row hides that line; otherwise the value is put into the
        // label's format.
        return value == null ? null : context.getString(label, value);
    }
}
