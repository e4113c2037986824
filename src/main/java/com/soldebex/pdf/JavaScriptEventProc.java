package com.soldebex.pdf;

/**
 * Receives the events that a document's JavaScript raises, such as app.alert().
 */
public interface JavaScriptEventProc {
    /**
     * JavaScriptCallback shows nothing for a null or empty message.
     */
    void onEvent(String eventType, String message);
}
