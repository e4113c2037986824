/*
 * When the preset panel closes, switches the tool manager back to a newly created pan tool. The
 * Context is kept only to check tablet mode, and the owner argument is not stored.
 */
package app.annot.preset;

import android.content.Context;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import java.util.HashMap;

import app.pdfview.DocUtils;
import app.pdfview.ErrorReporter;
import styleview.AnnotStyleView2;
import toolstate.ToolManagerHolder;

public class PanToolRestorer implements AnnotStyleView2.PresetCloseListener {

    public final ToolManagerHolder toolHost;

    public final Context context;

    public PanToolRestorer(AnnotStylePresenter owner,
                           ToolManagerHolder tools,
                           Context context) {
        this.toolHost = tools;
        this.context = context;
    }

    @Override
    public void onPresetClose() {
        // The holder may not have a tool manager yet; in that case the pan switch is skipped. The
        // rest of the method still runs.
        ToolManager toolManager = toolHost.getToolManager();
        if (toolManager != null) {
            toolManager.setTool((Tool) toolManager.createTool(ToolManager.ToolMode.PAN, null));
        }

        // close event attributes, outside tablet mode only
        if (!DocUtils.isTabletMode(context)) {
            ErrorReporter.getInstance();
            new HashMap<>().put("toggle_close", "preset_close");
        }
    }
}
