/*
 * Wraps another TypeAdapter so JSON nulls are handled before the delegate sees them. Reading
 * consumes a null token and returns null, and writing a null value emits a JSON null. Every other
 * case goes to the delegate unchanged.
 */
package app.json;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class NullSafeTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader in) throws MalformedURLException, UnknownHostException, JsonIOException, IOException {
        // peek does not consume the token, so non-null input reaches the delegate intact.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return delegate.read(in);
    }

    @Override public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        delegate.write(out, value);
    }
}
