/*
 * Hands the picked stamp to PresetPicked.keep for its slot. The stamp text becomes the preset key
 * of a new stamp-type style, which is saved under styleKey at this index.
 */
package app.annot.preset;

import com.soldebex.pdf.tools.RubberStampCreate;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/** Makes the picked stamp the preset of its slot and the stamp tool's stamp. */
public class StampSelectedCallback implements RubberStampCreate.OnStampSelectedListener {
    public final AnnotStylePresenter owner;
    public final ToolManager toolManager;
    public final String styleKey;
    public final int index;

    public StampSelectedCallback(AnnotStylePresenter owner, ToolManager toolManager, String styleKey, int index) {
        this.owner = owner;
        this.toolManager = toolManager;
        this.styleKey = styleKey;
        this.index = index;
    }

    @Override
    public void onStampSelected(String stampText) {
        // The tool is read from the tool manager at pick time, and keep restyles it only if it is
        // a Tool.
        PresetPicked.keep(owner, toolManager, styleKey, index, ToolbarButtonType.STAMP.getValue(), stampText,
                toolManager.getTool());
    }
}
