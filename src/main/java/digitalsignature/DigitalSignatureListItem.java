package digitalsignature;

/**
 * One row of the signature list: a signed field (DigitalSignatureInfo) or an unsigned one
 * (UnsignedSignatureItem).
 */
public interface DigitalSignatureListItem {
}
