package schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Threads that work off the UI thread. */
public final class Workers {
    /** One background thread, which doesn't keep the process alive: loads run there one after another. */
    public static final ExecutorService background = Executors.newSingleThreadExecutor(work -> {
        // The name makes the worker easy to tell apart among the app's threads.
        Thread thread = new Thread(work, "background-worker");
        thread.setDaemon(true);
        return thread;
    });
}
