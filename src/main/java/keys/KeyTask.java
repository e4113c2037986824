package keys;

import callbacks.KeyListener;

public final class KeyTask {
    /**
     * Holds only the callback type and cannot be instantiated.
     */
    private KeyTask() {}

    // Receives a fetched key, or the error that kept it from being fetched.
    public interface KeyCallback extends KeyListener {
        void onSuccess(String key);

        void onError(Exception e);
    }
}
