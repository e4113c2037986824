/*
 * Runs a source on one executor and hands its single value or error to callbacks on another. runOn
 * must be called before subscribe, because subscribe starts the source right away. The receiver is
 * read only when an outcome is delivered. Each subscribe runs the source again. The returned
 * Disposable drops any outcome that has not yet reached its callback.
 */
package asyncops;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import callbacks.JsonConverter;
import reactive.ConsumerCallback;
import reactive.KeyListener;

/**
 * Computes one value on the executor given to {@link #runOn} and hands the value, or the error, to
 * the consumers given to {@link #subscribe}, on the executor given to {@link #deliverOn}.
 */
public class CallableDeferred<T> {

    /** Stops a subscription: its consumers are not called after {@link #dispose}. */
    public static class Disposable {
        volatile boolean disposed;

        public void dispose() {
            disposed = true;
        }
    }

    final ConsumerCallback<T> source;
    /**
     * Both executors default to running tasks inline. Without runOn and deliverOn, the source and
     * the callbacks all run inside subscribe before it returns.
     */
    Executor worker = Runnable::run;
    Executor receiver = Runnable::run;

    public CallableDeferred(ConsumerCallback<T> source) {
        this.source = source;
    }

    public CallableDeferred(Callable<? extends T> callable) {
        // A thrown error goes to tryOnError. A value is passed on only if the subscription is not
        // yet disposed.
        this(listener -> {
            T value;
            try {
                value = callable.call();
            } catch (Throwable e) {
                listener.tryOnError(e);
                return;
            }
            if (!listener.isDisposed()) {
                listener.onSuccess(value);
            }
        });
    }

    public CallableDeferred<T> runOn(Executor worker) {
        this.worker = worker;
        return this;
    }

    public CallableDeferred<T> deliverOn(Executor receiver) {
        this.receiver = receiver;
        return this;
    }

    public Disposable subscribe(JsonConverter onSuccess, JsonConverter onError) {
        Disposable disposable = new Disposable();
        KeyListener<T> listener = new KeyListener<T>() {
            @Override
            public boolean isDisposed() {
                return disposable.disposed;
            }

            @Override
            public void onSuccess(T value) {
                deliver(onSuccess, value);
            }

            @Override
            public boolean tryOnError(Throwable error) {
                // An error that arrives after dispose is refused, and false tells the source it
                // was not taken.
                if (disposable.disposed) {
                    return false;
                }
                deliver(onError, error);
                return true;
            }

            void deliver(JsonConverter consumer, Object value) {
                receiver.execute(() -> {
                    // Disposal is checked again on the receiver, so a dispose between finishing
                    // the work and delivering still drops the outcome.
                    if (!disposable.disposed) {
                        consumer.accept(value);
                    }
                });
            }
        };
        worker.execute(() -> source.subscribe(listener));
        return disposable;
    }
}
