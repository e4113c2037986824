/*
 * Base type for converting values of type T to and from Gson's streaming JSON: write sends a value
 * to a JsonWriter, and read builds one from a JsonReader.
 */
package app.json;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter<T> {

    public abstract void write(JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in) throws MalformedURLException, UnknownHostException, JsonIOException, IOException;

}
