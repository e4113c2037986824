/*
 * Declares an empty marker interface with no methods, for callback types.
 */
package ads;

public interface Callback {
}
