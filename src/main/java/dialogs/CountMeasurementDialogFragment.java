/*
 * Shows a text box filled with the group's current name. Done stores the typed text as the style's
 * label and preset key, writes the serialized style into the chosen slot of the current preset
 * bar, and gives the style to the current tool. Cancel leaves everything as it was.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;

import java.util.ArrayList;

import app.annot.preset.AnnotViewModel;
import documents.AnnotStyle;
import presets.PresetMenu;
import toolstate.ToolManagerHolder;

/** Renames the count group of a count preset; the new name is kept in the chosen slot and given to the tool. */
public class CountMeasurementDialogFragment extends DialogFragment {
    public static final String TAG = CountMeasurementDialogFragment.class.getName();

    public String styleKey;
    public AnnotStyle selectedStyle;
    /** The group's name. */
    public String options;
    public ToolManagerHolder toolManagerHolder;
    public AnnotViewModel viewModel;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText label = new EditText(getContext());
        label.setText(options);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.annot_count_label)
                .setView(label)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.annot_style_done, (dialog, which) -> save(label.getText().toString()))
                .create();
    }

    void save(String label) {
        selectedStyle.options = label;
        // An empty name sets the preset key to null while the label keeps the empty string. For
        // example, "" gives options "" and presetKey null, so isCustom() still returns true.
        selectedStyle.presetKey = label.isEmpty() ? null : label;
        PresetMenu menu = viewModel.getCurrentState();
        // The style is changed in place above, but it is stored only when a preset bar with a
        // chosen slot exists.
        if (menu != null && menu.getSelectedPair() != null) {
            viewModel.updatePreset(getContext(), menu.getButtonType(), styleKey, selectedStyle.serialize(),
                    menu.getSelectedPair().second);
        }
        if (toolManagerHolder.getCurrentTool() instanceof Tool) {
            ArrayList<AnnotStyle> styles = new ArrayList<>();
            styles.add(selectedStyle);
            ((Tool) toolManagerHolder.getCurrentTool()).setupAnnotStyles(styles);
        }
    }
}
