/*
 * Declares a handler with two calls: handle an event, and close.
 */
package events;

public interface AdEventHandler {
    void handleEvent();

    void close();
}
