// Stand-in for the PDF engine's exception (the engine's library can't be had). The engine throws it from native
// code without declaring it, so callers catch it around calls that declare nothing: it is unchecked.
package com.soldebex.common;

public class PDFNetException extends RuntimeException {

    public PDFNetException(String condition, long line, String file, String function, String message) {
        super(message == null || message.isEmpty() ? condition : message);
    }

    public PDFNetException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
