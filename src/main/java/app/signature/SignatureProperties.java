/*
 * Holds the status code and display texts for one signature's properties screen, as public fields
 * with no logic.
 */
package app.signature;

/** The texts of the signature properties screen for one signature. */
public class SignatureProperties {
    /**
     * The status codes count from 1, so none of them equals 0, the default value of status.
     */
    public static final int STATUS_VALID = 1;
    public static final int STATUS_WARNING = 2;
    public static final int STATUS_ERROR = 3;

    public int status;
    public String validitySummary;
    public String signerSummary;
    public String permissionStatus;
    public String permissionDetails;
    public String trustStatus;
    public String trustVerificationTime;
    public String errorReport;
    public String digestStatus;
    public String digestAlgorithm;
}
