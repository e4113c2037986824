/*
 * When the dialog closes, this serializes the style P() returns into the chosen slot of the
 * current preset bar and gives the same style to the current tool.
 */
package dialogs;

import android.content.DialogInterface;

import com.soldebex.pdf.tools.Tool;

import java.util.ArrayList;

import app.annot.preset.AnnotViewModel;
import documents.AnnotStyle;
import presets.PresetMenu;
import toolstate.ToolManagerHolder;

/** The style dialog of a count preset; once closed, the edited style becomes the chosen preset and the tool's style. */
public class AnnotStyleDialogFragment extends com.soldebex.pdf.controls.AnnotStyleDialogFragment {
    public static final String TAG = AnnotStyleDialogFragment.class.getName();

    public AnnotViewModel viewModel;
    public String styleKey;
    public ToolManagerHolder toolManagerHolder;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PresetMenu menu = viewModel.getCurrentState();
        // With no preset bar or no chosen slot nothing is stored, but the tool below still gets
        // the style.
        if (menu != null && menu.getSelectedPair() != null) {
            viewModel.updatePreset(getContext(), menu.getButtonType(), styleKey, P().serialize(),
                    menu.getSelectedPair().second);
        }
        // The tool takes a list of styles; here the list holds only this one.
        if (toolManagerHolder.getCurrentTool() instanceof Tool) {
            ArrayList<AnnotStyle> styles = new ArrayList<>();
            styles.add(P());
            ((Tool) toolManagerHolder.getCurrentTool()).setupAnnotStyles(styles);
        }
    }
}
