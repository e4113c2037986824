/*
 * Prints an existing PDF file as it is. Layout reports one document named after the file, with no
 * page count set. Write copies the file's bytes to the framework's descriptor. Finish passes the
 * file's path to the callback. The file must be set before layout runs.
 */
package print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Hands a PDF file to the print framework, as a print job in its attributes, and tells its callback
 * when the framework is done with the job.
 */
public class PdfPrinter extends PrintDocumentAdapter {

    public interface Callback {
        void onFinished(String message);
    }

    public final PrintAttributes attributes;
    public Callback callback;
    /** The PDF file that is printed. */
    public File file;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback layoutCallback, Bundle extras) {
        // A cancelled layout must be reported as cancelled and must give no document info.
        if (cancellationSignal.isCanceled()) {
            layoutCallback.onLayoutCancelled();
            return;
        }
        // The true flag marks the content as changed, so the framework asks for it to be written.
        layoutCallback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback writeCallback) {
        try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            Files.copy(file.toPath(), out);
            // The whole file is copied whatever pages were asked for, so all pages are reported as
            // written.
            writeCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            writeCallback.onWriteFailed(e.getMessage());
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinished(file.getPath());
        }
    }
}
