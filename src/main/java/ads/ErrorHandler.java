/*
 * Declares one callback that receives a Throwable.
 */
package ads;

public interface ErrorHandler {
    void onError(Throwable th);
}
