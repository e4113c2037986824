/*
 * Declares one destroy method for objects that can be torn down.
 */
package ads;

public interface Disposable {
    void destroy();
}
