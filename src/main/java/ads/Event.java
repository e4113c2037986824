/*
 * Declares an empty marker interface with no methods, for event types.
 */
package ads;

public interface Event {
}
