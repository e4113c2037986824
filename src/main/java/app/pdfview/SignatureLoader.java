package app.pdfview;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/** Finds the signature file that a signature preset places; it fails when the file is gone. */
public class SignatureLoader implements Callable<File> {
    public final Context context;
    public final String filePath;

    public SignatureLoader(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public File call() throws FileNotFoundException {
        File file = new File(filePath);
        // isFile is false for a directory or a missing path; both throw, so call never returns
        // null.
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        return file;
    }
}
