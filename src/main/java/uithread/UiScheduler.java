/*
 * Posts each command to a Handler on the main looper, so work passed to this single, lazily
 * created Executor runs later on the UI thread.
 */
package uithread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs work on the UI thread. */
public final class UiScheduler implements Executor {
    private static UiScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UiScheduler get() {
        if (instance == null) {
            instance = new UiScheduler();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
