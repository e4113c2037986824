package schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Threads that work off the UI thread. */
public final class Workers {
    /** One background thread: loads run there one after another. */
    public static final ExecutorService background = Executors.newSingleThreadExecutor();
}
