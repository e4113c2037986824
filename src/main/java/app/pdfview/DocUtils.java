package app.pdfview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.controls.AnnotStyleDialog;

import java.io.File;

/** Small helpers that the viewer's parts share. */
public final class DocUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The colour as "#RRGGBB". */
    public static String formatColor(int color) {
        // The mask drops alpha, so 0x80FF0000 gives "#FF0000". The result is always six upper-case
        // hex digits.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static void checkMainThread() {
        // This compares loopers, so a background thread with its own Looper still counts as off
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }

    public static void checkBackgroundThread() {
        // A thread with no Looper passes, since myLooper is null there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("on the main thread");
        }
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isTabletMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp ignores orientation, so a phone turned sideways stays below 600.
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** A new file in the app's cache where a document is written out. */
    public static File getOutputFile(Context context) {
        // The name comes from the current millis, so two calls in the same millisecond give the
        // same file.
        return new File(context.getCacheDir(), "output_" + System.currentTimeMillis() + ".pdf");
    }

    /** Tints an icon with the style dialog's icon colour. */
    public static void applyIconStyle(ImageView icon) {
        icon.setColorFilter(AnnotStyleDialog.Theme.fromContext(icon.getContext()).iconColor);
    }

    /** The colour as the engine's colour, with components from 0 to 1. */
    public static ColorPt toColorPt(int color) {
        // Alpha is dropped. A red of 255 gives 1.0 and 128 gives about 0.502.
        return new ColorPt(Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0);
    }

    /** Releases a write lock, reporting a failure rather than throwing it. */
    public static void unlockQuietly(PDFDoc doc) {
        try {
            PDFDoc.Unlock(doc.handle);
        } catch (Exception e) {
            ErrorReporter.getInstance().sendException(e);
        }
    }

    /** The same as {@link #unlockQuietly}. */
    public static void unlockDoc(PDFDoc doc) {
        unlockQuietly(doc);
    }

    /** Releases a read lock, reporting a failure rather than throwing it. */
    public static void unlockReadQuietly(PDFDoc doc) {
        try {
            PDFDoc.UnlockRead(doc.handle);
        } catch (Exception e) {
            ErrorReporter.getInstance().sendException(e);
        }
    }
}
