package fonts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.soldebex.pdf.tools.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pdfview.ErrorReporter;
import asyncops.CallableDeferred;
import documents.FontInfo;
import schedulers.Workers;
import uithread.UiScheduler;

/**
 * Loads the fonts that the app ships (res/font, listed in R.array.signature_fonts, each named as its
 * resource): each is copied into the app's files, where a PDF can embed it, and the callback gets the
 * list on the UI thread.
 */
public class FontLoader {

    public interface Callback {
        void onStylesUpdated(ArrayList<FontInfo> styles);
    }

    /** The file of each loaded font, by its name. */
    static final Map<String, String> filePaths = new ConcurrentHashMap<>();

    final Context context;

    public FontLoader(Context context) {
        // Holds the application context, so a loader that outlives an activity doesn't keep that
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /** The file of the loaded font of this name, or null. */
    public static String getFilePath(String fontName) {
        return fontName == null ? null : filePaths.get(fontName);
    }

    /**
     * On an error the callback is never called; the error only goes to ErrorReporter.
     */
    public void load(Callback callback) {
        new CallableDeferred<ArrayList<FontInfo>>(this::copyFonts)
                .runOn(Workers.background)
                .deliverOn(UiScheduler.get())
                .subscribe(fonts -> callback.onStylesUpdated((ArrayList<FontInfo>) fonts),
                        error -> ErrorReporter.getInstance().sendException((Throwable) error));
    }

    ArrayList<FontInfo> copyFonts() throws IOException {
        ArrayList<FontInfo> fonts = new ArrayList<>();
        File folder = new File(context.getFilesDir(), "fonts");
        folder.mkdirs();
        Resources resources = context.getResources();
        TypedArray ids = resources.obtainTypedArray(R.array.signature_fonts);
        try {
            for (int i = 0; i < ids.length(); i++) {
                // An entry that isn't a resource gives 0, and getResourceEntryName then throws.
                int id = ids.getResourceId(i, 0);
                String name = resources.getResourceEntryName(id);
                File file = new File(folder, name + ".ttf");
                // A font is copied only once; later loads reuse the file that is already there.
                if (!file.isFile()) {
                    try (InputStream in = resources.openRawResource(id); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, and that ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // The map is filled before the list is delivered, so getFilePath already works
                // when the callback runs.
                filePaths.put(name, file.getAbsolutePath());
                fonts.add(new FontInfo(name, file.getAbsolutePath()));
            }
        } finally {
            // The TypedArray is recycled even when a copy throws.
            ids.recycle();
        }
        return fonts;
    }
}
