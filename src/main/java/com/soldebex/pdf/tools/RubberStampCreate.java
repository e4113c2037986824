package com.soldebex.pdf.tools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/** The tool that places stamps; it asks which stamp in a picker of the standard stamps. */
public class RubberStampCreate extends Tool {

    public interface OnStampSelectedListener {
        void onStampSelected(String stampText);
    }

    public interface OnStampCancelledListener {
        void onStampCancelled();
    }

    /** Lists the standard stamps; a tap picks one, closing it otherwise cancels. */
    public static class StampPickerDialog extends DialogFragment {
        public static final String TAG = "rubber_stamp_picker";
        OnStampSelectedListener selectedListener;
        OnStampCancelledListener cancelledListener;
        boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] stamps = getResources().getStringArray(R.array.annot_standard_stamps);
            return new AlertDialog.Builder(getContext())
                    .setTitle(R.string.annot_stamp_picker_title)
                    .setItems(stamps, (dialog, which) -> {
                        picked = true;
                        selectedListener.onStampSelected(stamps[which]);
                    })
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!picked && cancelledListener != null) {
                cancelledListener.onStampCancelled();
            }
        }
    }

    public RubberStampCreate(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }

    public void showRubberStampDialogFragment(OnStampSelectedListener selectedListener,
            OnStampCancelledListener cancelledListener) {
        StampPickerDialog dialog = new StampPickerDialog();
        dialog.selectedListener = selectedListener;
        dialog.cancelledListener = cancelledListener;
        dialog.show(((FragmentActivity) toolManager.getPDFViewCtrl().getContext()).getSupportFragmentManager(),
                StampPickerDialog.TAG);
    }
}
