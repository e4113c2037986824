package com.soldebex.pdf.controls;

import android.app.Dialog;
import android.content.Context;
import android.print.PrintManager;

import androidx.appcompat.app.AlertDialog;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.tools.R;

import java.io.File;

import app.pdfview.DocUtils;
import app.pdfview.PrintHelper;
import print.PdfPrinter;

/**
 * The viewer's print: writes the document out, hands it to the system's print service as a print
 * job, and shows a dialog until the printer is done with it.
 */
public class ViewerPrint {

    /** Closes the print's dialog once the printer is done, and tells the print. */
    public static class PrintDialogDismisser implements PrintHelper.PrintDismissListener {
        public final Dialog dialog;
        public final ViewerPrint viewer;

        public PrintDialogDismisser(Dialog dialog, ViewerPrint viewer) {
            this.dialog = dialog;
            this.viewer = viewer;
        }
    }

    final Context context;
    /** The document as written out for the printer. */
    public File output;

    public ViewerPrint(Context context) {
        this.context = context;
    }

    public void print(PDFDoc document) {
        PrintHelper helper = new PrintHelper(context);
        // Without a file name, the helper keeps its own default job name.
        if (!DocUtils.isNullOrEmpty(document.getFileName())) {
            helper.fileName = new File(document.getFileName()).getName();
        }
        // Shown before the job starts and closed by the dismisser once the printer is done.
        Dialog dialog = new AlertDialog.Builder(context).setMessage(R.string.print_in_progress).show();
        helper.listener = new PrintDialogDismisser(dialog, this);
        PdfPrinter printer = helper.buildPrintJob(false);
        output = new File(helper.outputUri.getPath());
        // The document is saved under a read lock, and the finally block unlocks even if the save
        // throws.
        PDFDoc.LockRead(document.handle);
        try {
            document.save(output.getPath(), 0, null);
        } finally {
            DocUtils.unlockReadQuietly(document);
        }
        // The printer is given the file only after it has been written.
        printer.file = output;
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // The job is named after the document's file name when it has one.
        printManager.print(helper.fileName, printer, printer.attributes);
    }

    /** Told the print job's state; once it is finished (1), the written-out document goes. */
    public void onPrintJobStateChanged(int state) {
        if (state == 1) {
            output.delete();
        }
    }
}
