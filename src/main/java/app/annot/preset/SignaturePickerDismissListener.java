package app.annot.preset;

import com.soldebex.pdf.tools.ToolManager;

import sigpicker.SignaturePicker;

/** Returns to the pan tool when the signature picker closes and the slot has no signature. */
public class SignaturePickerDismissListener implements SignaturePicker.OnDismissListener {
    public final AnnotStylePresenter owner;
    public final ToolManager toolManager;
    public final String styleKey;
    public final int index;

    public SignaturePickerDismissListener(AnnotStylePresenter owner, ToolManager toolManager, String styleKey,
            int index) {
        this.owner = owner;
        this.toolManager = toolManager;
        this.styleKey = styleKey;
        this.index = index;
    }

    @Override
    public void onSignaturePickerDismissed() {
        // However the picker closed, the pan tool returns only if slot index holds no preset key.
        PresetPicked.cancel(owner, toolManager, index);
    }
}
