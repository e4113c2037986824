/*
 * Declares one callback, onDetached, with no arguments.
 */
package ads;

public interface Lifecycle {
    void onDetached();
}
