package callbacks;

/**
 * Takes one value: a result or an error handed on by {@link asyncops.CallableDeferred}, or any other
 * callback that hands a single value.
 */
public interface JsonConverter {
    /**
     * The value is an Object, so the consumer casts it itself.
     */
    void accept(Object value);
}
