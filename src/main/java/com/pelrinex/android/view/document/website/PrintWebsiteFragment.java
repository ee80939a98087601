/*
 * Fragment whose only addition is a title read from a string resource.
 */
package com.pelrinex.android.view.document.website;

import com.pelrinex.android.base.BaseFragment;
import com.pelrinex.work.airwatch.R;

/**
 * Printing of a website; while it is current an action mode leaves the toolbar shown.
 */
public class PrintWebsiteFragment extends BaseFragment {

    @Override
    public String getTitle() {
        // getString needs the fragment attached to a context.
        return getString(R.string.title_print_website);
    }
}
