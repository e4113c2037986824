/*
 * Declares a callback for each Result received and one for completion.
 */
package ads;

public interface ResultCallback {
    void onResult(Result result);

    void onComplete();
}
