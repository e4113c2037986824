/*
 * One-method interface for receiving an event together with its source object.
 */
package callbacks;

import ads.Event;

public interface Listener {
    void onEvent(Object source, Event event);
}
