/*
 * Final JsonException subtype whose three constructors pass a message, a cause, or both straight
 * to the superclass.
 */
package app.json;

public final class JsonSyntaxException extends JsonException {

    public JsonSyntaxException(String message) {
        super(message);
    }

    public JsonSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }

}
