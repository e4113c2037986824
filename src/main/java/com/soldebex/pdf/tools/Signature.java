/*
 * Places a signature as a rubber stamp. create opens the signature file named by the style's
 * preset key and centres a rectangle, sized from that file's first page, on the tapped page point.
 * It builds the stamp from that page and then closes the file. showSignaturePickerDialog only
 * shows the picker, with the given listeners and mode, from the hosting activity.
 */
package com.soldebex.pdf.tools;

import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.RubberStamp;

import java.io.File;

import app.pdfview.SignatureStore;
import documents.AnnotStyle;
import sigpicker.SignaturePicker;

/**
 * The tool that places signatures; it asks which one in the signature picker. A tap places the
 * signature of the current preset there, at its size: a stamp that shows the signature file's page.
 */
public class Signature extends Tool {
    public Signature(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }

    public void showSignaturePickerDialog(SignaturePicker.OnSignaturePickedListener pickedListener,
            SignaturePicker.OnDismissListener dismissListener, SignaturePicker.Mode mode) {
        SignaturePicker picker = new SignaturePicker();
        picker.mode = mode;
        picker.pickedListener = pickedListener;
        picker.dismissListener = dismissListener;
        // The view's context must be a FragmentActivity, because the cast is needed to reach its
        // support fragment manager.
        picker.show(((FragmentActivity) toolManager.getPDFViewCtrl().getContext()).getSupportFragmentManager(),
                SignaturePicker.TAG);
    }

    @Override
    Annot create(PDFDoc doc, AnnotStyle style, double[] points) {
        if (style.presetKey == null) {
            return null;
        }
        PDFDoc signature = SignatureStore.Holder.INSTANCE.openDocument(new File(style.presetKey));
        try {
            Page page = signature.getPage(1);
            if (page == null) {
                return null;
            }
            // Example: a 200 by 80 crop box gives halves of 100 and 40, so a tap at page point
            // (300, 500) yields the rectangle from 200, 460 to 400, 540.
            double halfWidth = page.getCropBox().getWidth() / 2, halfHeight = page.getCropBox().getHeight() / 2;
            Rect rect = new Rect(points[0] - halfWidth, points[1] - halfHeight, points[0] + halfWidth, points[1] + halfHeight);
            return new RubberStamp(RubberStamp.Create(doc.handle, rect.handle, page.handle), doc);
        } finally {
            signature.close();
        }
    }
}
