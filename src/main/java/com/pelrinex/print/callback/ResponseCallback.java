/*
 * Carries a typed service result back to the caller: the worker passes the result, the error and a
 * cancel flag to dispatch, which posts the calls through CallbackDispatcher.
 */
package com.pelrinex.print.callback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Result of a service call: onSuccess or onError, then onComplete, on its thread.
 */
public abstract class ResponseCallback<T> {

    private final CallbackDispatcher.CallbackThread thread;

    public ResponseCallback(CallbackDispatcher.CallbackThread thread) {
        this.thread = thread;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Exception e);

    public abstract void onComplete();

    /**
     * A call cancelled before the callback runs gets onComplete only.
     *
     * @param error null on success
     */
    public void dispatch(T result, Exception error, AtomicBoolean cancelled) {
        CallbackDispatcher.dispatch(thread, () -> {
            // The flag is read when the posted work runs, not when dispatch is called, so a cancel
            // that comes in between still suppresses the result.
            if (!cancelled.get()) {
                if (error == null) {
                    onSuccess(result);
                } else {
                    onError(error);
                }
            }
            onComplete();
        });
    }
}
