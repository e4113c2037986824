/*
 * Wraps a ListenerRegistry in MutableLiveData so that each notifyListeners call on the held
 * registry re-sets the same value and wakes observers. setValue moves this live data's one
 * listener from the old registry to the new one.
 */
package app.observe;

import androidx.lifecycle.MutableLiveData;

public class ToolEventLiveData<T extends ListenerRegistry> extends MutableLiveData<T> {

    public ListenerRegistry.Listener listener = new ListenerRegistry.Listener() {
        @Override
        public void onChanged() {
            // The registry lock is reentrant, so this runs inside notifyListeners, removing and
            // re-adding the listener on the same registry.
            setValue(getValue());
        }
    };

    public ToolEventLiveData(T value) {
        super(value);
        synchronized (value) {
            value.listeners.add(listener);
        }
    }

    public ToolEventLiveData() {
        // do nothing
    }

    @Override
    public void setValue(T value) {
        // Removes only this live data's listener from the previous registry.
        if (getValue() != null) {
            ListenerRegistry current = getValue();
            synchronized (current) {
                current.listeners.remove(listener);
            }
        }
        super.setValue(value);
        if (value != null) {
            synchronized (value) {
                value.listeners.add(listener);
            }
        }
    }

}
