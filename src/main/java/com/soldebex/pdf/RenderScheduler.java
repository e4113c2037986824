package com.soldebex.pdf;

import android.os.Handler;
import android.os.Looper;

/**
 * Render work queued on the main thread; while it is disabled a viewer tears down, and cancelAll()
 * drops what is still queued.
 */
public class RenderScheduler {
    public boolean enabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The instance is made on first use of Holder, as the JVM loads a nested class only when it is
     * first used.
     */
    public static final class Holder {
        public static final RenderScheduler INSTANCE = new RenderScheduler();
    }

    public void cancelAll() {
        // A null token removes every callback and message this handler has queued, whoever posted
        // them.
        handler.removeCallbacksAndMessages(null);
    }
}
