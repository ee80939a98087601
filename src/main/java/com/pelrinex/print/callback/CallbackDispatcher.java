/*
 * Posts callback work to the main thread through a Handler on the main Looper; ResponseCallback
 * and ThreadedCallback send their result calls through here.
 */
package com.pelrinex.print.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the thread that a callback was built with.
 */
public final class CallbackDispatcher {

    public enum CallbackThread {
        MAIN_THREAD
    }

    private CallbackDispatcher() {
    }

    public static void dispatch(CallbackThread thread, Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
