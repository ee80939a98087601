/*
 * Fans left drawer events out: each on* method forwards to every registered listener, in the order
 * they registered.
 */
package com.pelrinex.android.view.navigation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the left drawer's events on to its NavigationListeners.
 */
public class NavigationController {

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without
     * disturbing the loop in progress; the change applies from the next event.
     */
    private final List<NavigationListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(NavigationListener listener) {
        // Duplicates are kept, so a listener added twice hears each event twice.
        listeners.add(listener);
    }

    public void removeListener(NavigationListener listener) {
        listeners.remove(listener);
    }

    public void onDrawerOpening() {
        for (NavigationListener listener : listeners) {
            listener.onDrawerOpening();
        }
    }

    public void onDrawerOpened() {
        for (NavigationListener listener : listeners) {
            listener.onDrawerOpened();
        }
    }

    public void onDrawerClosed() {
        for (NavigationListener listener : listeners) {
            listener.onDrawerClosed();
        }
    }
}
