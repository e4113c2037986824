/*
 * Shows each non-empty message as a long toast. The toast is posted to the main looper, so it
 * shows on the main thread whichever thread calls onEvent; the event type is ignored.
 */
package com.soldebex.pdf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the messages that a document's JavaScript raises to the user.
 */
public class JavaScriptCallback implements JavaScriptEventProc {
    public final Context context;

    public JavaScriptCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(String eventType, String message) {
        if (message != null && !message.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        }
    }
}
