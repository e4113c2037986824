package com.soldebex.pdf.tools;

import androidx.fragment.app.FragmentActivity;

import sigpicker.SignaturePicker;

/** The tool that places signatures; it asks which one in the signature picker. */
public class Signature extends Tool {
    public Signature(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }

    public void showSignaturePickerDialog(SignaturePicker.OnSignaturePickedListener pickedListener,
            SignaturePicker.OnDismissListener dismissListener, SignaturePicker.Mode mode) {
        SignaturePicker picker = new SignaturePicker();
        picker.mode = mode;
        picker.pickedListener = pickedListener;
        picker.dismissListener = dismissListener;
        picker.show(((FragmentActivity) toolManager.getPDFViewCtrl().getContext()).getSupportFragmentManager(),
                SignaturePicker.TAG);
    }
}
