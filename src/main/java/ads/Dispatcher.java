/*
 * Holds a thread count that is set once at construction and never changed.
 */
package ads;

public class Dispatcher {
    public final int threads;

    public Dispatcher(int threads) {
        this.threads = threads;
    }
}
