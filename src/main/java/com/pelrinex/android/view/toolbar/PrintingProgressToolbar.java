/*
 * Wraps the printing-progress bar of a BreezyToolbar: show and hide animate its visibility, and a
 * click on its cancel view goes to one optional listener.
 */
package com.pelrinex.android.view.toolbar;

import android.view.View;

import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.work.airwatch.R;

/**
 * The toolbar's printing-progress bar with its cancel control.
 */
public class PrintingProgressToolbar {

    public interface PrintingProgressListener {
        void onCancelPrinting();
    }

    private final BreezyToolbar toolbar;
    private final View bar;
    private PrintingProgressListener listener;

    public PrintingProgressToolbar(BreezyToolbar toolbar) {
        this.toolbar = toolbar;
        bar = toolbar.findViewById(R.id.printing_progress_toolbar);
        // The field is read when the click happens, so a listener set after construction still
        // receives it, and with none set the click does nothing.
        toolbar.findViewById(R.id.printing_progress_cancel).setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancelPrinting();
            }
        });
    }

    public void showPrintingProgressToolbar() {
        // Animated through DialogUtils with the toolbar's context; the current visibility is not
        // checked first.
        DialogUtils.animateVisibility(toolbar.getContext(), bar, View.VISIBLE);
    }

    public void hidePrintingProgressToolbar() {
        DialogUtils.animateVisibility(toolbar.getContext(), bar, View.GONE);
    }

    public void setPrintingProgressListener(PrintingProgressListener listener) {
        this.listener = listener;
    }
}
