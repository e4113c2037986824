// Stand-in for the PDF engine's input filter (the engine's library can't be had): a document's bytes read from a
// content Uri through Android's ContentResolver.
package com.soldebex.filters;

import android.content.Context;
import android.net.Uri;

import com.soldebex.common.PDFNetException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FilterDriver {
    public final InputStream stream;

    public FilterDriver(Context context, Uri uri, int flags) throws FileNotFoundException {
        stream = context.getContentResolver().openInputStream(uri);
    }

    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }
}
