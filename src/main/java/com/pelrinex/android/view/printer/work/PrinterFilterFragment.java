/*
 * Right drawer content for the print screen: it inflates a fixed layout and adds no behavior of
 * its own.
 */
package com.pelrinex.android.view.printer.work;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrinex.work.airwatch.R;

/**
 * The print screen's right drawer (id printerFilter), a platform fragment.
 */
public class PrinterFilterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_printer_filter, container, false);
    }
}
