/*
 * Forwards right drawer events to every registered listener, in the order they registered. Unlike
 * the left drawer's controller, it also reports closing, and it has no way to remove a listener.
 */
package com.pelrinex.android.view.printer.work;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the printer-filter drawer's events on to its PrinterFilterListeners.
 */
public class PrinterFilterController {

    /**
     * Copy-on-write, so a listener may register during a callback without breaking the iteration
     * in progress.
     */
    private final List<PrinterFilterListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PrinterFilterListener listener) {
        listeners.add(listener);
    }

    public void onDrawerOpening() {
        for (PrinterFilterListener listener : listeners) {
            listener.onDrawerOpening();
        }
    }

    public void onDrawerOpened() {
        for (PrinterFilterListener listener : listeners) {
            listener.onDrawerOpened();
        }
    }

    /**
     * Fired before onDrawerClosed, mirroring the opening pair.
     */
    public void onDrawerClosing() {
        for (PrinterFilterListener listener : listeners) {
            listener.onDrawerClosing();
        }
    }

    public void onDrawerClosed() {
        for (PrinterFilterListener listener : listeners) {
            listener.onDrawerClosed();
        }
    }
}
