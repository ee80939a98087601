/*
 * Callbacks that PrinterFilterController fires for each stage of the right drawer's opening and
 * closing.
 */
package com.pelrinex.android.view.printer.work;

/**
 * Told when the right printer-filter drawer opens and closes.
 */
public interface PrinterFilterListener {
    void onDrawerOpening();

    void onDrawerOpened();

    void onDrawerClosing();

    void onDrawerClosed();
}
