/*
 * Admin section screen, launched without extras and identified and titled by NavigationItem.ADMIN.
 */
package com.pelrinex.android.view.admin;

import android.content.Context;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;

/**
 * The admin section.
 */
public class AdminActivity extends SectionActivity {

    /**
     * Passes null extras, so the intent carries none.
     */
    public static void launch(Context context) {
        launch(context, AdminActivity.class, null);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.ADMIN;
    }
}
