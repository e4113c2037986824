package app.json;

import com.google.gson.JsonParseException;

/**
 * Base of this package's JSON errors; it is Gson's parse error, so Gson's callers catch it too.
 */
public class JsonException extends JsonParseException {

    public JsonException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying failure stays in the stack trace.
     */
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }

}
