package app.pdfview;

import android.util.Log;

// Reports errors that the app caught and went on from.
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {}

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void sendException(Throwable e) {
        Log.e("ErrorReporter", "Caught exception", e);
    }
}
