/*
 * Pairs a listener object with an Executor; both are fixed at construction.
 */
package ads;

import java.util.concurrent.Executor;

public class Observer {
    public final Object listener;
    public final Executor executor;

    public Observer(Object listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
