/*
 * Help section screen, launched with no extras; its title and drawer identity come from
 * NavigationItem.HELP.
 */
package com.pelrinex.android.view.help;

import android.content.Context;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;

/**
 * The help screen; its toolbar back arrow calls onBackNavigated.
 */
public class HelpActivity extends SectionActivity {

    public static void launch(Context context) {
        // Uses SectionActivity's protected helper with this class as the target.
        launch(context, HelpActivity.class, null);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.HELP;
    }
}
