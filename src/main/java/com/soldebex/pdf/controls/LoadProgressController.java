package com.soldebex.pdf.controls;

import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;

/**
 * Shows how far a document has loaded: the progress dialog while it opens, and a progress bar over
 * the page that a conversion is still making.
 */
public class LoadProgressController implements PDFViewCtrl.DocumentLoadListener, PDFViewCtrl.ControlHost {
    public ProgressDialog progressDialog;
    public PDFViewCtrl.DocEventType loadState;
    public ProgressBar progressBar;
    public final ViewGroup progressBarParent;

    public LoadProgressController(ViewGroup progressBarParent) {
        this.progressBarParent = progressBarParent;
    }

    public void attachProgressBar() {
        // The bar is made once and reused.
        if (progressBar == null) {
            progressBar = new ProgressBar(progressBarParent.getContext());
        }
        // Checked because adding a view that already has a parent throws; repeated calls add the
        // bar once.
        if (progressBarParent.indexOfChild(progressBar) < 0) {
            progressBarParent.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // Centres the bar on the page rectangle, given in view pixels.
    public void positionProgressBar(Rect pageRect) {
        if (progressBar != null) {
            // Page x from 100 to 500 and a bar 40 wide give x 280. Before layout the width is 0,
            // so the bar's corner lands at the centre.
            progressBar.setX((float) (pageRect.getX1() + pageRect.getX2()) / 2 - progressBar.getWidth() / 2f);
            progressBar.setY((float) (pageRect.getY1() + pageRect.getY2()) / 2 - progressBar.getHeight() / 2f);
        }
    }
}
