/*
 * Runs doWork on a shared cached thread pool, so execute returns at once and tasks run
 * concurrently, in no set order.
 */
package com.pelrinex.print.task;

import android.util.Log;

import com.pelrinex.print.util.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work run off the main thread; a failure is logged.
 */
public abstract class Task {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract void doWork() throws Exception;

    public void execute() {
        EXECUTOR.execute(() -> {
            try {
                doWork();
            } catch (Exception e) {
                // Only the exception's toString is logged and nothing reaches the caller; Errors
                // are not caught.
                AppLog.log(Log.ERROR, Task.class.getSimpleName(), "Task failed: " + e);
            }
        });
    }
}
