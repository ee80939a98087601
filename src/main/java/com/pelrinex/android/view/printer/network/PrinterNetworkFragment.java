/*
 * Fragment that adds only a title, taken from a string resource.
 */
package com.pelrinex.android.view.printer.network;

import com.pelrinex.android.base.BaseFragment;
import com.pelrinex.work.airwatch.R;

/**
 * The printers of a network; while it is present the toolbar's back arrow calls onBackNavigated.
 */
public class PrinterNetworkFragment extends BaseFragment {

    @Override
    public String getTitle() {
        // The resource lookup needs an attached context.
        return getString(R.string.title_printer_network);
    }
}
