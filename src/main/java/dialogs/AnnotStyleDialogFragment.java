package dialogs;

import android.content.DialogInterface;

import app.annot.preset.AnnotViewModel;
import presets.PresetMenu;

/** The style dialog of a count preset; once closed, the edited style becomes the chosen preset. */
public class AnnotStyleDialogFragment extends com.soldebex.pdf.controls.AnnotStyleDialogFragment {
    public static final String TAG = AnnotStyleDialogFragment.class.getName();

    public AnnotViewModel viewModel;
    public String styleKey;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PresetMenu menu = viewModel.getCurrentState();
        if (menu != null && menu.getSelectedPair() != null) {
            viewModel.updatePreset(getContext(), menu.getButtonType(), styleKey, P().serialize(),
                    menu.getSelectedPair().second);
        }
    }
}
