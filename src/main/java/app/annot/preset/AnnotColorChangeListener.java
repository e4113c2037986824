/*
 * Forwards edits from a style dialog into the presenter's view model for one preset slot. Only
 * thickness, fill color, stroke color and text color changes do anything; each sends viewer.D1()
 * and styleIndex to updateStyle. Every other style callback is an empty stub.
 */
package app.annot.preset;

import documents.AnnotStyle;
import documents.BorderStyle;
import documents.Font;
import documents.LineEndStyle;
import documents.LineStyle;
import documents.RulerProperty;

public class AnnotColorChangeListener implements AnnotStyle.Listener {

    public final AnnotStylePresenter owner;
    public final com.soldebex.pdf.controls.AnnotStyleDialog viewer;

    /**
     * Slot that every update from this listener targets; it is fixed at construction, so each slot
     * needs its own listener.
     */
    public final int styleIndex;

    public AnnotColorChangeListener(AnnotStylePresenter owner, com.soldebex.pdf.controls.AnnotStyleDialog viewer, int styleIndex) {
        this.owner = owner;
        this.viewer = viewer;
        this.styleIndex = styleIndex;
    }

    @Override
    public void onChangeAnnotBorderStyle(BorderStyle borderStyle) {
        // not used
    }

    @Override
    public void onChangeAnnotLineStyle(LineStyle lineStyle) {
        // not used
    }

    @Override
    public void onChangeAnnotThickness(float v, boolean b) {
        // The new thickness v and the flag b are not forwarded: updateStyle gets D1()'s result, so
        // the stored value comes from the viewer rather than from this callback's arguments.
        owner.viewModel.updateStyle(viewer.D1(), styleIndex);
    }

    @Override
    public void onChangeAnnotTextSize(float v, boolean b) {
        // not used
    }

    @Override
    public void onChangeAnnotOpacity(float v, boolean b) {
        // not used
    }

    @Override
    public void onChangeAnnotFillColor(int i) {
        // Same forwarding as for thickness; the color int i is ignored here and in the stroke and
        // text color callbacks below.
        owner.viewModel.updateStyle(viewer.D1(), styleIndex);
    }

    @Override
    public void onChangeAnnotStrokeColor(int i) {
        owner.viewModel.updateStyle(viewer.D1(), styleIndex);
    }

    @Override
    public void onChangeAnnotFont(Font font) {
        // not used
    }

    @Override
    public void onChangeRichContentEnabled(boolean b) {
        // not used
    }

    @Override
    public void onChangeAnnotTextColor(int i) {
        owner.viewModel.updateStyle(viewer.D1(), styleIndex);
    }

    @Override
    public void onChangeTextAlignment(int i, int i1) {
        // not used
    }

    @Override
    public void onChangeAnnotLineStartStyle(LineEndStyle lineEndStyle) {
        // not used
    }

    @Override
    public void onChangeAnnotLineEndStyle(LineEndStyle lineEndStyle) {
        // not used
    }

    @Override
    public void onChangeAnnotIcon(String s) {
        // not used
    }

    @Override
    public void onChangeRulerProperty(RulerProperty rulerProperty) {
        // not used
    }

    @Override
    public void onChangeDateFormat(String s) {
        // not used
    }

    @Override
    public void onChangeSnapping(boolean b) {
        // not used
    }

    @Override
    public void onChangeOverlayText(String s) {
        // not used
    }
}
