// Stand-in for the system's print service (it can't be had under Robolectric): a Robolectric shadow of PrintManager
// that takes a print job as a printer that saves PDF would: on the main thread it lays the job out in its
// attributes, writes it to the app's cache under print/<job name>, and tells the document it is done.
package shadows;

import android.app.ActivityThread;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter document, PrintAttributes attributes) {
        // Writes the job itself, unlike Android, which opens the print dialog.
        new Handler(Looper.getMainLooper()).post(() -> {
            File printed = new File(ActivityThread.currentApplication().getCacheDir(), "print/" + printJobName);
            printed.getParentFile().mkdirs();
            document.onStart();
            document.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    try (ParcelFileDescriptor out = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
                        document.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                                new PrintDocumentAdapter.WriteResultCallback() {
                                });
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, null);
            document.onFinish();
        });
        // Returns null, unlike Android, which returns the PrintJob it starts.
        return null;
    }
}
