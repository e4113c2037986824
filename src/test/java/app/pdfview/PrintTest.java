/*
 * Checks PrintHelper's print attributes and ViewerPrint's print flow on a two-page PDF inside a
 * Robolectric activity. Printing shows a dialog, and the work that closes it runs on the main
 * looper. The test therefore idles the looper before checking the dialog, the output file and the
 * copy written to the cache.
 */
package app.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.print.PrintAttributes;

import androidx.appcompat.app.AppCompatActivity;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.controls.ViewerPrint;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The print job is letter, 600 dpi, no margins; the dialog shows until the printer is done. */
    @Test
    public void printBuildsTheJobAndDismissesItsDialogWhenThePrinterFinishes() throws Exception {
        // setup() gives a resumed activity to host the dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PDFDoc document = new PDFDoc(TestPdfs.twoPages(folder.getRoot()).getPath());
        ViewerPrint viewerPrint = new ViewerPrint(activity);
        PrintHelper helper = new PrintHelper(activity);
        PrintAttributes attributes = helper.buildPrintJob(false).attributes;
        // The job uses Letter size, 600 dpi in both directions and no minimum margins.
        assertEquals(PrintAttributes.MediaSize.NA_LETTER, attributes.getMediaSize());
        assertEquals(600, attributes.getResolution().getHorizontalDpi());
        assertEquals(600, attributes.getResolution().getVerticalDpi());
        assertEquals(PrintAttributes.Margins.NO_MARGINS, attributes.getMinMargins());

        viewerPrint.print(document);
        // The dialog is already showing before any queued main-thread work has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The output field's file is gone once printing ends.
        assertFalse(viewerPrint.output.exists());
        // The copy under the cache's print folder keeps the source file's name and both pages;
        // try-with-resources closes it.
        try (PDDocument printed = PDDocument.load(new File(activity.getCacheDir(), "print/two-pages.pdf"))) {
            assertEquals(2, printed.getNumberOfPages());
        }
    }
}
