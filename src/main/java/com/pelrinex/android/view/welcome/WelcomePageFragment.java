/*
 * One page of the welcome slider; all of its content comes from the layout resource its creator
 * passes in.
 */
package com.pelrinex.android.view.welcome;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the welcome slider: inflates the layout given as its "layout_id" argument.
 */
public class WelcomePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created: without them getArguments returns null
        // and this throws, and a missing key yields 0, which is not a valid layout.
        return inflater.inflate(getArguments().getInt("layout_id"), container, false);
    }
}
