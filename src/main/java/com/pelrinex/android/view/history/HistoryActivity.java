/*
 * Job history section screen, launched with no extras; NavigationItem.HISTORY gives its title.
 */
package com.pelrinex.android.view.history;

import android.content.Context;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;

/**
 * The history of print jobs; an action mode leaves its toolbar shown.
 */
public class HistoryActivity extends SectionActivity {

    public static void launch(Context context) {
        // Uses SectionActivity's protected helper with this class as the target.
        launch(context, HistoryActivity.class, null);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.HISTORY;
    }
}
