package sigpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.tools.R;

import java.io.File;
import java.util.List;

import app.annotation.ui.AnnotStyleFragment;
import app.pdfview.SignatureStore;
import listeners.SignatureListener;

/**
 * Picks the signature a signature tool places: one of the saved signatures ({@link Mode#MODE_SAVED}),
 * or a new one ({@link Mode#MODE_CREATE}), which the signature-creating screen ({@link AnnotStyleFragment})
 * hands to {@link #onSignatureCreated}.
 */
public class SignaturePicker extends DialogFragment implements SignatureListener {
    /**
     * Tag for finding this picker in a fragment manager.
     */
    public static final String TAG = "signature_picker";

    public enum Mode {
        MODE_CREATE, MODE_SAVED
    }

    public interface OnSignaturePickedListener {
        void onSignaturePicked(String filePath);
    }

    public interface OnDismissListener {
        void onSignaturePickerDismissed();
    }

    /**
     * Set the mode before the dialog is made: onCreateDialog, onCreateView and onStart each read
     * it.
     */
    public Mode mode = Mode.MODE_SAVED;
    public OnSignaturePickedListener pickedListener;
    public OnDismissListener dismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setNegativeButton(android.R.string.cancel, null);
        // In create mode the builder goes unused, and the content comes from onCreateView.
        if (mode == Mode.MODE_CREATE) {
            // The screen's own toolbar is its title.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
        List<File> signatures = SignatureStore.Holder.INSTANCE.getSavedSignatures(getContext());
        String[] names = new String[signatures.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = signatures.get(i).getName();
        }
        // A saved signature is passed on with saveSignature set, so its file is not moved.
        return builder.setTitle(R.string.annot_signature_saved)
                .setItems(names, (dialog, which) -> onSignatureCreated(signatures.get(which).getAbsolutePath(), true))
                .create();
    }

    /** In create mode, the dialog shows the signature-creating screen. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null keeps the list dialog built in onCreateDialog as the content.
        if (mode != Mode.MODE_CREATE) {
            return null;
        }
        FrameLayout host = new FrameLayout(getContext());
        // The replace below finds its container by this id, so the two must match.
        host.setId(R.id.signature_create_host);
        AnnotStyleFragment screen = new AnnotStyleFragment();
        // A signature made on the screen comes back through onSignatureCreated.
        screen.listener = this;
        getChildFragmentManager().beginTransaction().replace(R.id.signature_create_host, screen).commit();
        return host;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mode == Mode.MODE_CREATE) {
            // The signature screen takes the screen's width, so its toolbar, choices and slots show whole.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Nothing to do when the style dialog closes.
     */
    @Override
    public void onAnnotStyleDialogFragmentDismissed(AnnotStyleDialogFragment dialog) {
    }

    /** Picks a signature file; a null path picks none. One not to be saved leaves the saved signatures for the cache. */
    @Override
    public void onSignatureCreated(String filePath, boolean saveSignature) {
        // A signature not to be kept moves into the cache under the same name. If the move fails,
        // the original path is used.
        if (filePath != null && !saveSignature) {
            File unsaved = new File(getContext().getCacheDir(), new File(filePath).getName());
            filePath = new File(filePath).renameTo(unsaved) ? unsaved.getAbsolutePath() : filePath;
        }
        if (filePath != null && pickedListener != null) {
            pickedListener.onSignaturePicked(filePath);
        }
        // Dismisses even when nothing was picked. The state-loss variant lets this run after the
        // state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss: cancel, a pick, or a null path.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onSignaturePickerDismissed();
        }
    }
}
