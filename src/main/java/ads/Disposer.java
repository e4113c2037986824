/*
 * Declares one release method that takes any object.
 */
package ads;

public interface Disposer {
    void release(Object o);
}
