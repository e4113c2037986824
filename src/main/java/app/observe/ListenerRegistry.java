package app.observe;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    public interface Listener {
        void onChanged();
    }

    public List<Listener> listeners = new ArrayList<>();

    /**
     * Holds this registry's lock while iterating; ToolEventLiveData adds and removes listeners
     * under the same lock. It iterates over a copy, as a listener may do so while it is told.
     */
    public synchronized void notifyListeners() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }
}
