package app.json;

/**
 * Context passed to
 * {@link JsonSerializer#serialize(Object, java.lang.reflect.Type, JsonSerializationContext)}.
 */
public interface JsonSerializationContext {

}
