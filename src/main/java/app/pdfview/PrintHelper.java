/*
 * Holds a WebView and print settings, and builds a PdfPrinter from them. The defaults are US
 * Letter, 600 by 600 resolution, no margins, the name untitled.pdf and an output file chosen by
 * DocUtils. The public fields are read each time buildPrintJob runs, so callers must change them
 * before that call. When a job finishes, the callback dismisses the print dialog and notifies the
 * viewer, which requires the listener to be a PrintDialogDismisser.
 */
package app.pdfview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldebex.pdf.controls.ViewerPrint.PrintDialogDismisser;

import print.PdfPrinter;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrintHelper {

    public PrintDismissListener listener;
    public WebView webView;
    public Uri outputUri;
    public String fileName;

    public PrintAttributes.MediaSize mediaSize;
    public int resolutionX;
    public int resolutionY;
    public PrintAttributes.Margins margins;

    /**
     * Enables file access on the WebView it creates.
     */
    public PrintHelper(Context context) {
        this.webView = new WebView(context);
        this.outputUri = Uri.fromFile(DocUtils.getOutputFile(context));

        fileName = "untitled.pdf";
        resolutionX = 600;
        resolutionY = 600;
        margins = PrintAttributes.Margins.NO_MARGINS;
        mediaSize = PrintAttributes.MediaSize.NA_LETTER;

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
    }

    /**
     * An empty marker type; buildPrintJob casts the listener to PrintDialogDismisser to reach its
     * dialog and viewer.
     */
    public interface PrintDismissListener {
    }

    public final PdfPrinter buildPrintJob(boolean isJavaScriptEnabled) {
        // The JavaScript setting is applied to the shared WebView, so each call overrides the
        // setting from the call before.
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled);
        PrintAttributes printAttrs = new PrintAttributes.Builder().
                setMediaSize(mediaSize).
                setResolution(new PrintAttributes.Resolution("pdf", "pdf", resolutionX, resolutionY)).
                setMinMargins(margins).
                build();

        PdfPrinter adapter = new PdfPrinter(printAttrs);
        adapter.callback = new PdfPrinter.Callback() {
            @Override
            public void onFinished(String message) {
                // With no listener set, a finished job causes no action.
                if (listener != null) {
                    // A listener of any other type throws ClassCastException here.
                    PrintDialogDismisser controller = (PrintDialogDismisser) listener;
                    controller.dialog.dismiss();
                    controller.viewer.onPrintJobStateChanged(1);
                }
            }

        };
        return adapter;
    }
}
