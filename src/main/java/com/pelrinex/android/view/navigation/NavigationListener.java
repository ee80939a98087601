/*
 * Callbacks that NavigationController fires, one for each drawer state change.
 */
package com.pelrinex.android.view.navigation;

/**
 * Told when the left navigation drawer opens and closes.
 */
public interface NavigationListener {
    void onDrawerOpening();

    void onDrawerOpened();

    void onDrawerClosed();
}
