/*
 * Zephyr section screen, launched with no extras and identified by NavigationItem.ZEPHYR.
 */
package com.pelrinex.android.view.zephyr;

import android.content.Context;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;

/**
 * The Zephyr section.
 */
public class ZephyrActivity extends SectionActivity {

    public static void launch(Context context) {
        // Uses SectionActivity's protected helper with this class as the target.
        launch(context, ZephyrActivity.class, null);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.ZEPHYR;
    }
}
