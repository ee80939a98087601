/*
 * Print section screen that can be launched with optional extras; through getLayoutId it swaps the
 * default section layout for its own.
 */
package com.pelrinex.android.view.home;

import android.content.Context;
import android.os.Bundle;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;
import com.pelrinex.work.airwatch.R;

/**
 * The print screen, with the right printer-filter drawer.
 */
public class PrintActivity extends SectionActivity {

    public static void launch(Context context) {
        launch(context, null);
    }

    /**
     * Both overloads end here, building the intent for this class.
     */
    public static void launch(Context context, Bundle extras) {
        launch(context, PrintActivity.class, extras);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.PRINT;
    }

    @Override
    protected int getLayoutId() {
        // SectionActivity.onCreate reads this, so this layout replaces the section layout entirely
        // rather than adding to it.
        return R.layout.activity_print;
    }
}
