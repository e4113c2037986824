/*
 * Produces a TypeAdapter for the requested TypeToken, given a Gson instance.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type);

}
