package reactive;

/**
 * Receives the one result, or the error, of a {@link ConsumerCallback}.
 */
public interface KeyListener<T> {
    /**
     * A disposed receiver no longer wants the result.
     */
    boolean isDisposed();

    void onSuccess(T value);

    /** Hands on the error unless the receiver is disposed; tells whether it did. */
    boolean tryOnError(Throwable error);
}
