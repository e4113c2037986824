package reactive;

/**
 * A source that computes one value and hands it to the listener it is subscribed with.
 */
public interface ConsumerCallback<T> {
    /**
     * Each subscription delivers one value or one error to its listener.
     */
    void subscribe(KeyListener<T> listener);
}
