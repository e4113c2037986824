/*
 * Converts a value of type T, given its declared type, into a JsonElement.
 */
package app.json;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);

}
