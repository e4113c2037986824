package tools;

import java.util.HashMap;

import app.observe.ListenerRegistry;

/** Which tools are switched on, by id; its listeners are told after each change. */
public class ToolSet extends ListenerRegistry {
    public final HashMap<Integer, Boolean> toggles = new HashMap<>();

    /**
     * An id never put, or put as false, reads as off.
     */
    public boolean get(int id) {
        return Boolean.TRUE.equals(toggles.get(id));
    }
}
