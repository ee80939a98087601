/*
 * Reports the outcome of work that returns no value: the worker passes its exception, or null, to
 * dispatch, which posts the calls through CallbackDispatcher.
 */
package com.pelrinex.print.callback;

/**
 * Result of a call that returns nothing: onSuccess or onFailure, then onFinished, on its thread.
 */
public abstract class ThreadedCallback {

    private final CallbackDispatcher.CallbackThread thread;

    public ThreadedCallback(CallbackDispatcher.CallbackThread thread) {
        this.thread = thread;
    }

    public abstract void onSuccess();

    public abstract void onFailure(Exception e);

    public abstract void onFinished();

    /**
     * @param failure null on success
     */
    public void dispatch(Exception failure) {
        CallbackDispatcher.dispatch(thread, () -> {
            if (failure == null) {
                onSuccess();
            } else {
                onFailure(failure);
            }
            // This runs after either branch, so work needed on both paths belongs here rather than
            // in both handlers.
            onFinished();
        });
    }
}
