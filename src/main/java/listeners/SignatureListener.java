package listeners;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;

/** Told what the signature-creating screen makes. */
public interface SignatureListener {
    /**
     * The file of the new signature, or null when none could be made; saveSignature tells whether the
     * user asked to keep it among the saved signatures.
     */
    void onSignatureCreated(String path, boolean saveSignature);

    /** The style dialog of one of the screen's style slots was closed. */
    void onAnnotStyleDialogFragmentDismissed(AnnotStyleDialogFragment dialog);
}
