/*
 * Declares an empty marker interface for the results passed to ResultCallback.
 */
package ads;

public interface Result {
}
