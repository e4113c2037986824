package app.pdfview;

import android.content.Context;

import com.soldebex.pdf.PDFDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Where saved signatures are kept: one PDF file each, in the app's "signatures" folder. */
public class SignatureStore {

    public static class Holder {
        public static final SignatureStore INSTANCE = new SignatureStore();
    }

    public File getSignatureFolder(Context context) {
        File folder = new File(context.getFilesDir(), "signatures");
        // The result of mkdirs is ignored; the call does nothing when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    /** A new file for a signature about to be saved. */
    public String getSignatureFilePath(Context context) {
        return new File(getSignatureFolder(context), "signature_" + System.currentTimeMillis() + ".pdf").getAbsolutePath();
    }

    /** The saved signatures, oldest first. */
    public List<File> getSavedSignatures(Context context) {
        File[] files = getSignatureFolder(context).listFiles();
        // listFiles returns null when the folder can't be read, and that gives an empty list.
        List<File> signatures = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        // Names carry the creation millis, so sorting by name gives oldest first as long as the
        // digit counts match.
        signatures.sort((a, b) -> a.getName().compareTo(b.getName()));
        return signatures;
    }

    /** The signature saved in this file, or a new empty document when there is none yet. */
    public PDFDoc openDocument(File file) {
        return file.isFile() ? new PDFDoc(file.getAbsolutePath()) : new PDFDoc();
    }
}
