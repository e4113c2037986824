package app.json;

/**
 * Context passed to {@link TypeAdapterFactory#create(JsonContext, com.google.gson.reflect.TypeToken)}.
 */
public interface JsonContext {

}
