/*
 * A receiver that takes one object of any type.
 */
package json;

public interface JsonConverter {
    void accept(Object o);
}
