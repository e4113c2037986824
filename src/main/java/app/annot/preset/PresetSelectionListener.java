/*
 * Handles a pick in the style viewer's "more tools" list. It first stores the viewer's current
 * style as a preset, then loads the preset for the picked index and hands it back to the viewer.
 */
package app.annot.preset;

import android.content.Context;

import com.soldebex.pdf.controls.AnnotStyleView;
import com.soldebex.pdf.tools.Tool;

import documents.AnnotStyle;

import app.pdfview.AnnotStyleHelper;
import styles.AnnotStyleManager;

public class PresetSelectionListener implements AnnotStyleView.OnMoreToolPickedListener {

    public final AnnotStylePresenter owner;
    public final com.soldebex.pdf.controls.AnnotStyleDialog viewer;

    public final int toolMode;
    public final String styleKey;

    public PresetSelectionListener(AnnotStylePresenter owner,
                                   com.soldebex.pdf.controls.AnnotStyleDialog viewer,
                                   int toolMode,
                                   String styleKey) {
        this.owner = owner;
        this.viewer = viewer;
        this.toolMode = toolMode;
        this.styleKey = styleKey;
    }

    @Override
    public void onMoreToolPicked(int index) {
        viewer.H1();
        Context context = viewer.getContext();
        Tool tool = (Tool) owner.toolManagerHolder.getCurrentTool();
        // Saving happens before loading, so the style being left is stored first. Nothing is saved
        // or loaded without a context or a current tool, though H1() has already been called by
        // then.
        if (context != null && tool != null) {
            AnnotStyle annotStyle = viewer.P();
            AnnotStyleHelper.savePreset(context, annotStyle.annotType, toolMode, styleKey, annotStyle.serialize());
            AnnotStyle preset = AnnotStyleManager.getInstance().loadPreset(context, index, toolMode, styleKey);
            viewer.I1(preset);
        }
    }
}
