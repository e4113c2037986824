package app.json;

/**
 * A JSON tree node; JsonPrimitive is the one kind held here.
 */
public abstract class JsonElement {

    /**
     * Each subclass decides how its value becomes an int.
     */
    public abstract int getAsInt();

}
