package app.annot.preset;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import java.util.ArrayList;
import java.util.List;

import documents.AnnotStyle;

/**
 * What a stamp or signature picker does with its answer: the picked stamp or signature becomes the
 * preset of slot {@code index} and the tool's style; with none picked and none kept, the tool has
 * nothing to place and the pan tool comes back.
 */
class PresetPicked {
    static void keep(AnnotStylePresenter owner, ToolManager toolManager, String styleKey, int index,
            int buttonType, String presetKey, ToolManager.Tool tool) {
        // A new style of the button's type, carrying the picked key.
        AnnotStyle style = new AnnotStyle(buttonType);
        style.presetKey = presetKey;
        AnnotStylePresenter.savePreset(owner, toolManager.getPDFViewCtrl().getContext(), buttonType, styleKey,
                style.serialize(), index);
        // Only a Tool takes the style; the preset is saved either way.
        if (tool instanceof Tool) {
            ArrayList<AnnotStyle> styles = new ArrayList<>();
            styles.add(style);
            ((Tool) tool).setupAnnotStyles(styles);
        }
    }

    static void cancel(AnnotStylePresenter owner, ToolManager toolManager, int index) {
        // With no bar state, styles stays null and the pan tool is set.
        List<AnnotStyle> styles = owner.viewModel.getCurrentState() == null ? null
                : owner.viewModel.getCurrentState().getGroup(index).styles;
        // A slot whose first style has a key still has something to place, so the tool stays.
        if (styles == null || styles.isEmpty() || styles.get(0).presetKey == null) {
            toolManager.setTool((Tool) toolManager.createTool(ToolManager.ToolMode.PAN, null));
        }
    }
}
