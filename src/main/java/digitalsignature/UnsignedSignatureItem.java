/*
 * List entry for an unsigned signature field; its label is shown in the row.
 */
package digitalsignature;

public class UnsignedSignatureItem implements DigitalSignatureListItem {
    public final String label;

    public UnsignedSignatureItem(String label) {
        this.label = label;
    }
}
