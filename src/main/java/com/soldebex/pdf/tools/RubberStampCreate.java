/*
 * A stamp tool with two parts. showRubberStampDialogFragment opens a list of the standard stamp
 * names and reports either the name tapped or a dismissal without a pick. create builds a
 * RubberStamp around the first point, sized by the preset key's length, sets its icon from that
 * key, colours it from R.color.annot_stamp and refreshes its appearance; with no preset key it
 * makes nothing.
 */
package com.soldebex.pdf.tools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.RubberStamp;

import app.pdfview.DocUtils;
import documents.AnnotStyle;

/**
 * The tool that places stamps; it asks which stamp in a picker of the standard stamps. A tap places
 * the stamp of the current preset there, in the stamp colour.
 */
public class RubberStampCreate extends Tool {

    public interface OnStampSelectedListener {
        /**
         * stampText is the tapped entry of R.array.annot_standard_stamps.
         */
        void onStampSelected(String stampText);
    }

    public interface OnStampCancelledListener {
        /**
         * Called only when the picker closes without an item tapped.
         */
        void onStampCancelled();
    }

    /** Lists the standard stamps; a tap picks one, closing it otherwise cancels. */
    public static class StampPickerDialog extends DialogFragment {
        public static final String TAG = "rubber_stamp_picker";
        OnStampSelectedListener selectedListener;
        OnStampCancelledListener cancelledListener;
        /**
         * Set before the selection is reported, since an item tap also closes the list and
         * onDismiss must not then report a cancel.
         */
        boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] stamps = getResources().getStringArray(R.array.annot_standard_stamps);
            return new AlertDialog.Builder(getContext())
                    .setTitle(R.string.annot_stamp_picker_title)
                    .setItems(stamps, (dialog, which) -> {
                        picked = true;
                        selectedListener.onStampSelected(stamps[which]);
                    })
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Dismissal follows an item tap too, so picked tells the two apart.
            if (!picked && cancelledListener != null) {
                cancelledListener.onStampCancelled();
            }
        }
    }

    public RubberStampCreate(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }

    public void showRubberStampDialogFragment(OnStampSelectedListener selectedListener,
            OnStampCancelledListener cancelledListener) {
        StampPickerDialog dialog = new StampPickerDialog();
        dialog.selectedListener = selectedListener;
        dialog.cancelledListener = cancelledListener;
        // The viewer's context must be a FragmentActivity for this cast to succeed.
        dialog.show(((FragmentActivity) toolManager.getPDFViewCtrl().getContext()).getSupportFragmentManager(),
                StampPickerDialog.TAG);
    }

    @Override
    Annot create(PDFDoc doc, AnnotStyle style, double[] points) {
        if (style.presetKey == null) {
            // Without a preset key no stamp is created.
            return null;
        }
        // The stamp is 40 tall and its half width grows by 8 a character, e.g. an 8-letter key
        // gives 84, so the box is 168 wide, centred on the point.
        double x = points[0], y = points[1], halfWidth = 20 + 8 * style.presetKey.length();
        Rect rect = new Rect(x - halfWidth, y - 20, x + halfWidth, y + 20);
        RubberStamp stamp = new RubberStamp(RubberStamp.Create(doc.handle, rect.handle), doc);
        // The icon is the preset key's text.
        RubberStamp.SetIcon(stamp.handle, style.presetKey);
        // The resource colour is turned into the document's colour form by DocUtils before it is
        // set.
        stamp.setColor(DocUtils.toColorPt(getPDFViewCtrl().getContext().getResources().getColor(R.color.annot_stamp)), 3);
        // Refreshed after icon and colour are set, so the drawn stamp shows both.
        Annot.RefreshAppearance(stamp.handle);
        return stamp;
    }
}
