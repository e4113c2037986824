/*
 * Drives the annotation preset bar through PresetBarHost: choosing tools, tapping preset slots,
 * editing a slot in its style dialog, and opening the stamp, signature and count pickers. Any step
 * that posts work is followed by idle or finishLoads before views or view-model state are read.
 * Edits are checked on the live host and again on a fresh host, which proves they were stored and
 * not only held by the first presenter.
 */
package app.annot.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.soldebex.pdf.controls.AnnotStyleDialog;
import com.soldebex.pdf.controls.AnnotStyleView;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.tools.RubberStampCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dialogs.AnnotStyleDialogFragment;
import dialogs.CountMeasurementDialogFragment;
import documents.AnnotStyle;
import sigpicker.SignaturePicker;

@RunWith(RobolectricTestRunner.class)
public class AnnotStylePresenterTest {

    @Test
    public void choosingAToolShowsFourPresetsAndPanOrCloseHidesThem() {
        PresetBarHost host = new PresetBarHost();
        // The ink button type with an empty style key is expected to give four preset groups, with
        // the first one selected.
        host.choose(ToolManager.ToolMode.INK_CREATE, ToolbarButtonType.INK, "");
        assertEquals(View.VISIBLE, host.bar.panel.getVisibility());
        assertEquals(4, host.viewModel.getCurrentState().getGroupCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, host.bar.itemViews.get(i).getVisibility());
        }
        assertTrue(host.bar.itemViews.get(0).isSelected());

        // Pan carries no toolbar item, and the bar is expected to become invisible rather than
        // gone.
        host.choose(ToolManager.ToolMode.PAN, null, null);
        assertEquals(View.INVISIBLE, host.bar.panel.getVisibility());

        host.choose(ToolManager.ToolMode.RECT_CREATE, ToolbarButtonType.SQUARE, "");
        assertEquals(View.VISIBLE, host.bar.panel.getVisibility());
        // The close button is expected to set the pan tool on the manager once the posted change
        // has run.
        host.bar.closeButton.performClick();
        PresetBarHost.idle();
        assertEquals(ToolManager.ToolMode.PAN, ((Tool) host.toolManager.getTool()).getToolMode());
        assertEquals(View.INVISIBLE, host.bar.panel.getVisibility());
    }

    @Test
    public void tappingAPresetAppliesItAndTheDialogKeepsEdits() {
        PresetBarHost host = new PresetBarHost();
        Tool tool = host.choose(ToolManager.ToolMode.RECT_CREATE, ToolbarButtonType.SQUARE, "");
        // The first tap on slot 2 is expected to copy that group's first style onto the tool and
        // select the slot.
        host.bar.itemViews.get(2).performClick();
        PresetBarHost.idle();
        AnnotStyle third = host.viewModel.getCurrentState().getGroup(2).styles.get(0);
        assertEquals(third, tool.annotStyles.get(0));
        assertTrue(host.bar.itemViews.get(2).isSelected());

        // A second tap on the slot that is already selected opens its style dialog instead.
        host.bar.itemViews.get(2).performClick();
        AnnotStyleDialog dialog = (AnnotStyleDialog) host.dialog(AnnotStyleDialog.TAG);
        AnnotStyleView view = dialog.styleView;
        SeekBar thickness = null;
        // The last SeekBar child is taken as the thickness control; progress 9 is read back below
        // as thickness 9.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SeekBar) {
                thickness = (SeekBar) view.getChildAt(i);
            }
        }
        thickness.setProgress(9);
        // Child 1 holds the stroke colour swatches and child 3 the fill swatches, so indexes 4 and
        // 2 pick those entries of the style colour array.
        android.view.ViewGroup colors = (android.view.ViewGroup) view.getChildAt(1);
        colors.getChildAt(4).performClick();
        android.view.ViewGroup fills = (android.view.ViewGroup) dialog.styleView.getChildAt(3);
        fills.getChildAt(2).performClick();
        int blue = host.activity.getResources().getIntArray(com.soldebex.pdf.tools.R.array.annot_style_colors)[4];
        assertEquals(blue, host.viewModel.getCurrentState().getGroup(2).styles.get(0).color);
        dialog.dismiss();
        PresetBarHost.idle();

        // A new host, with its own presenter and view model, reads slot 2 back, so the edits must
        // have been persisted.
        PresetBarHost again = new PresetBarHost();
        Tool square = again.choose(ToolManager.ToolMode.RECT_CREATE, ToolbarButtonType.SQUARE, "");
        AnnotStyle kept = again.viewModel.getCurrentState().getGroup(2).styles.get(0);
        assertEquals(9f, kept.thickness, 0);
        assertEquals(blue, kept.color);
        assertEquals(again.activity.getResources().getIntArray(com.soldebex.pdf.tools.R.array.annot_style_colors)[2],
                kept.fillColor);
        assertTrue(again.bar.itemViews.get(2).isSelected());
        assertEquals(kept, square.annotStyles.get(0));
    }

    /**
     * Clicks the list row at the given position in an AlertDialog-backed fragment, then runs the
     * looper so the choice is handled.
     */
    static void pick(DialogFragment dialog, int position) {
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, position, position);
        PresetBarHost.idle();
    }

    @Test
    public void stampSignatureAndCountPresetsOpenTheirPickers() throws Exception {
        PresetBarHost host = new PresetBarHost();
        host.choose(ToolManager.ToolMode.STAMPER, ToolbarButtonType.STAMP, "");
        assertEquals(View.VISIBLE, host.bar.presetView.getVisibility());
        host.bar.editButton.performClick();
        // Row 1 of the stamp picker is expected to set the DRAFT preset key and, after loading, a
        // preview drawable.
        pick((DialogFragment) host.dialog(RubberStampCreate.StampPickerDialog.TAG), 1);
        PresetBarHost.finishLoads();
        assertEquals("DRAFT", host.viewModel.getCurrentState().getGroup(0).styles.get(0).presetKey);
        assertTrue(host.bar.presetView.image.getDrawable() != null);

        host.choose(ToolManager.ToolMode.SIGNATURE, ToolbarButtonType.SIGNATURE, "");
        host.bar.editButton.performClick();
        PresetBarHost.finishLoads();
        SignaturePicker picker = (SignaturePicker) host.dialog(SignaturePicker.TAG);
        // On a fresh host the signature preset is expected to open the picker in create mode.
        assertEquals(SignaturePicker.Mode.MODE_CREATE, picker.mode);
        picker.dismiss();

        host.choose(ToolManager.ToolMode.COUNT_MEASUREMENT, ToolbarButtonType.COUNT_MEASUREMENT, "");
        assertEquals("No count group yet", host.bar.presetView.text.getText().toString());
        host.bar.editButton.performClick();
        AnnotStyleDialogFragment styleDialog = (AnnotStyleDialogFragment) host.dialog(AnnotStyleDialogFragment.TAG);
        // Both fields are set directly on the dialog's style, and dismissing the dialog is
        // expected to name the group after them.
        styleDialog.P().options = "Doors";
        styleDialog.P().presetKey = "Doors";
        styleDialog.dismiss();
        PresetBarHost.finishLoads();
        assertEquals("Doors", host.bar.presetView.text.getText().toString());
        // The edited group is the count tool's style: choosing the tool again keeps it.
        host.choose(ToolManager.ToolMode.COUNT_MEASUREMENT, ToolbarButtonType.COUNT_MEASUREMENT, "");
        PresetBarHost.finishLoads();
        assertEquals("Doors", host.bar.presetView.text.getText().toString());
        // Once a group exists, edit opens the count measurement dialog rather than the style
        // dialog.
        host.bar.editButton.performClick();
        assertTrue(host.dialog(CountMeasurementDialogFragment.TAG) instanceof CountMeasurementDialogFragment);
    }
}
