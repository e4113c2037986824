package app.annot.preset;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.soldebex.pdf.controls.AnnotStyleDialog;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import styles.AnnotStyleManager;

@RunWith(RobolectricTestRunner.class)
public class PresetSlipsTest {

    static void click(ViewGroup view, int row, int child) {
        ((ViewGroup) view.getChildAt(row)).getChildAt(child).performClick();
    }

    /**
     * The smart pen's dialog switches its markup tab from highlight to underline: the highlight's
     * edit is kept in its own preset slot, and, with no style key, the underline is what the slot
     * shows when the bar opens again.
     */
    @Test
    public void smartPenMarkupTypeIsKeptUnderTheKeyItIsReadFrom() {
        PresetBarHost host = new PresetBarHost();
        host.choose(ToolManager.ToolMode.SMART_PEN_INK, ToolbarButtonType.SMART_PEN, "");
        // The first tap selects preset 1 and the second opens its dialog.
        host.bar.itemViews.get(1).performClick();
        host.bar.itemViews.get(1).performClick();
        AnnotStyleDialog dialog = (AnnotStyleDialog) host.dialog(AnnotStyleDialog.TAG);
        // Row 0, child 1 picks the markup tab that gives annotation type 8.
        click(dialog.styleView, 0, 1);
        assertEquals(8, dialog.P().annotType);
        click(dialog.styleView, 3, 4);
        int blue = host.activity.getResources().getIntArray(R.array.annot_style_colors)[4];
        // Moving from child 0 to child 2 in row 1 switches the markup type to 9.
        click(dialog.styleView, 1, 0);
        click(dialog.styleView, 1, 2);
        assertEquals(9, dialog.P().annotType);
        // The edit to type 8 is already stored under type 8, slot 1 and the empty key when the tab
        // moves on.
        assertEquals(blue, AnnotStyleManager.getInstance().loadPreset(host.activity, 8, 1, "").color);
        dialog.dismiss();
        PresetBarHost.idle();

        PresetBarHost again = new PresetBarHost();
        again.choose(ToolManager.ToolMode.SMART_PEN_INK, ToolbarButtonType.SMART_PEN, "");
        // With no style key, slot 1 reopens on the type it was last switched to, 9.
        assertEquals(9, again.viewModel.getCurrentState().getGroup(1).styles.get(1).annotType);
    }
}
