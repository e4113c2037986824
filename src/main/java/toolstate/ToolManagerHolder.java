package toolstate;

import androidx.lifecycle.MutableLiveData;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

/** Holds the viewer's tool manager and tells each change of its tool through {@link #toolChanges}. */
public class ToolManagerHolder {

    /** The tool put in use. */
    public static class ToolChange {
        public final Tool tool;

        public ToolChange(Tool tool) {
            this.tool = tool;
        }
    }

    public final MutableLiveData<ToolChange> toolChanges = new MutableLiveData<>();
    private final ToolManager toolManager;

    public ToolManagerHolder(ToolManager toolManager) {
        this.toolManager = toolManager;
        // Gives the manager a link back to this holder; a second holder built on the same manager
        // replaces this one there.
        toolManager.holder = this;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public ToolManager.Tool getCurrentTool() {
        return toolManager.getTool();
    }
}
