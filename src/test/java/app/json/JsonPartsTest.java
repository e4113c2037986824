/*
 * Covers the JSON value type, the null-safe adapter wrapper and the syntax exception.
 * JsonPrimitive is checked for conversions and for number equality across boxed types. The adapter
 * is driven with Gson's own reader and writer inside arrays. The exception is checked as a
 * JsonParseException that keeps its message and cause.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class JsonPartsTest {

    @Test
    public void primitiveHoldsNumberStringBooleanAndChar() {
        // A numeric string converts on request.
        assertEquals(42, new JsonPrimitive("42").getAsInt());
        assertEquals(42, new JsonPrimitive("42").getAsNumber().intValue());
        // Equality compares numeric value, so int 1 equals double 1.0 and long 1 equals int 1.
        assertEquals(new JsonPrimitive(1), new JsonPrimitive(1.0));
        assertEquals(new JsonPrimitive(1L), new JsonPrimitive(1));
        assertTrue(new JsonPrimitive(true).getAsBoolean());
        // The Object cast selects the general constructor; the Character is kept and reads back as
        // a one-letter string.
        assertEquals("c", new JsonPrimitive((Object) 'c').getAsString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void primitiveRefusesOtherValues() {
        // A plain Object is not a number, string, boolean or character.
        new JsonPrimitive(new Object());
    }

    @Test
    public void nullSafeAdapterHandlesNullAndDelegatesTheRest() throws IOException {
        TypeAdapter<Object> strings = new TypeAdapter<Object>() {
            @Override public void write(JsonWriter out, Object value) throws IOException {
                out.value("<" + value + ">");
            }
            @Override public Object read(JsonReader in) throws IOException {
                return "read " + in.nextString();
            }
        };
        NullSafeTypeAdapter adapter = new NullSafeTypeAdapter(strings);

        StringWriter text = new StringWriter();
        JsonWriter out = new JsonWriter(text);
        out.beginArray();
        // A null is written as JSON null without reaching the wrapped adapter; any other value
        // goes to it and comes out as "<a>".
        adapter.write(out, null);
        adapter.write(out, "a");
        out.endArray();
        assertEquals("[null,\"<a>\"]", text.toString());

        JsonReader in = new JsonReader(new StringReader("[null,\"b\"]"));
        in.beginArray();
        // A null token reads as null, while the string goes to the wrapped adapter, which adds
        // "read ".
        assertNull(adapter.read(in));
        assertEquals("read b", adapter.read(in));
    }

    @Test
    public void syntaxExceptionCarriesMessageAndCause() {
        Throwable cause = new IllegalStateException();
        // Assigned to JsonParseException, so it can be caught as one.
        JsonParseException e = new JsonSyntaxException("bad token", cause);
        assertEquals("bad token", e.getMessage());
        assertSame(cause, e.getCause());
        assertSame(cause, new JsonSyntaxException(cause).getCause());
    }
}
