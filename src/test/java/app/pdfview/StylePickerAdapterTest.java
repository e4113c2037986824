/*
 * Checks under Robolectric that the style dialog built for a line annotation shows two grids of
 * line-end styles. In each grid, the item at position 1 must be the arrow drawable, tinted with
 * the icon colour in SRC_IN mode. That arrow must be rotated 180 degrees in the first grid and 0
 * in the second. The dialog is shown through the activity's fragment manager, and the main looper
 * is idled before its views are read.
 */
package app.pdfview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.soldebex.pdf.controls.AnnotStyleDialog;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import documents.AnnotStyle;

@RunWith(RobolectricTestRunner.class)
public class StylePickerAdapterTest {

    /** A line's style dialog shows the line end styles tinted, flipped for the line's start. */
    @Test
    public void showsItsDrawablesTintedAndFlippedWhenAsked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnnotStyleDialog dialog = new AnnotStyleDialog.Builder(new AnnotStyle(ToolbarButtonType.LINE.getValue())).build();
        dialog.show(activity.getSupportFragmentManager(), AnnotStyleDialog.TAG);
        // Idling the main looper runs the pending fragment transaction, so the dialog's style view
        // exists before its children are walked.
        shadowOf(Looper.getMainLooper()).idle();
        List<GridView> grids = new ArrayList<>();
        for (int i = 0; i < dialog.styleView.getChildCount(); i++) {
            View child = dialog.styleView.getChildAt(i);
            if (child instanceof GridView) {
                grids.add((GridView) child);
            }
        }
        // Only direct children of the style view are scanned, and exactly two grids must be there:
        // the first is the flipped start grid, the second the end grid.
        assertEquals(2, grids.size());
        // The expected filter is rebuilt from the same colour resource and mode, so the equality
        // check compares it by value with the one on the row's image.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(activity.getColor(R.color.annot_style_icon), PorterDuff.Mode.SRC_IN);
        float[] rotations = {180, 0};
        for (int i = 0; i < 2; i++) {
            // getView gets no recycled view, so the adapter builds a fresh row for position 1, the
            // arrow style.
            ImageView arrow = grids.get(i).getAdapter().getView(1, null, grids.get(i)).findViewById(R.id.style_image_view);
            assertEquals(R.drawable.annot_line_end_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            assertEquals(tint, arrow.getColorFilter());
            assertEquals(rotations[i], arrow.getRotation(), 0);
        }
    }
}
