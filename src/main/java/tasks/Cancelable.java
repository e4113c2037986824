/*
 * Declares close, which takes one argument of any type.
 */
package tasks;

public interface Cancelable {
    void close(Object o);
}
