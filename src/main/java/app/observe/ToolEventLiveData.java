package app.observe;

import androidx.lifecycle.r_2;

public class ToolEventLiveData<T extends ListenerRegistry> extends r_2<T> {

    public ListenerRegistry.Listener listener = new ListenerRegistry.Listener() {
        @Override
        public void onChanged() {
            m(d());
        }
    };

    public ToolEventLiveData(T value) {
        super(value);
        // Registers under the registry's lock so it cannot interleave with notifyListeners.
        synchronized (value) {
            value.listeners.add(listener);
        }
    }

    /**
     * No registry is held, so nothing is registered.
     */
    public ToolEventLiveData() {
        // do nothing
    }

    @Override
    public void m(T value) {
        // Clears every listener on the previous registry, not just this one.
        if (d() != null) {
            ListenerRegistry current = d();
            synchronized (current) {
                current.listeners.clear();
            }
        }
        super.m(value);
        if (value != null) {
            synchronized (value) {
                value.listeners.add(listener);
            }
        }
    }

}
