package app.observe;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    public interface Listener {
        void onChanged();
    }

    public List<Listener> listeners = new ArrayList<>();

    /**
     * Holds this registry's lock while iterating; ToolEventLiveData adds and clears listeners
     * under the same lock.
     */
    public synchronized void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }
}
