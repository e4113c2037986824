package digitalsignature;

import app.signature.SignatureProperties;

/**
 * List entry for a signed field: the texts of its row and whether its sections are expanded.
 * Nullable texts hide their line.
 */
public class DigitalSignatureInfo implements DigitalSignatureListItem {
    /** SignatureProperties.STATUS_VALID, STATUS_WARNING or STATUS_ERROR. */
    public int status;
    public String headerText;
    public boolean expanded;

    public String sigVerification;
    public String docPermissionMessage;
    public String disallowedChanges;
    public String trustResult;
    public String trustResultDate;
    public String verificationTimeDetails;

    /**
     * Set by the builder when any of the four entries below has a value; additionalDetailsExpanded
     * matters only then.
     */
    public boolean hasAdditionalDetails;
    public boolean additionalDetailsExpanded;
    public String contactInfo;
    public String location;
    public String reason;
    public String signingTime;

    /**
     * Holds the same status and texts, plus the longer ones, for the detail view.
     */
    public SignatureProperties properties;
}
