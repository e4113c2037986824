package app.annot.preset;

import com.soldebex.pdf.tools.RubberStampCreate;
import com.soldebex.pdf.tools.ToolManager;

/** Returns to the pan tool when the stamp picker closes without a stamp and the slot has none. */
public class StampCancelCallback implements RubberStampCreate.OnStampCancelledListener {
    public final AnnotStylePresenter owner;
    public final ToolManager toolManager;
    public final String styleKey;
    public final int index;

    public StampCancelCallback(AnnotStylePresenter owner, ToolManager toolManager, String styleKey, int index) {
        this.owner = owner;
        this.toolManager = toolManager;
        this.styleKey = styleKey;
        this.index = index;
    }

    @Override
    public void onStampCancelled() {
        // Same check as a dismissed signature picker: a slot with a stamp key keeps the current
        // tool.
        PresetPicked.cancel(owner, toolManager, index);
    }
}
