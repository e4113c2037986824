/*
 * Hands the picked signature file to PresetPicked.keep for its slot. The file path becomes the
 * preset key of a new signature-type style, which is saved under styleKey at this index and set on
 * the tool when the tool is a Tool.
 */
package app.annot.preset;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import sigpicker.SignaturePicker;

/** Makes the picked signature file the preset of its slot and the signature tool's signature. */
public class SignaturePickedListener implements SignaturePicker.OnSignaturePickedListener {
    public final AnnotStylePresenter owner;
    public final ToolManager toolManager;
    public final String styleKey;
    public final int index;
    public final ToolManager.Tool tool;

    public SignaturePickedListener(AnnotStylePresenter owner, ToolManager toolManager, String styleKey, int index,
            ToolManager.Tool tool) {
        this.owner = owner;
        this.toolManager = toolManager;
        this.styleKey = styleKey;
        this.index = index;
        this.tool = tool;
    }

    @Override
    public void onSignaturePicked(String filePath) {
        // This uses the tool captured at construction, whereas the stamp callback reads the
        // current tool at the moment a stamp is picked.
        PresetPicked.keep(owner, toolManager, styleKey, index, ToolbarButtonType.SIGNATURE.getValue(), filePath, tool);
    }
}
