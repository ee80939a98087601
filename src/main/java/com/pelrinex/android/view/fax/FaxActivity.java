/*
 * Fax section screen that can be launched with or without extras; NavigationItem.FAX supplies its
 * title.
 */
package com.pelrinex.android.view.fax;

import android.content.Context;
import android.os.Bundle;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;

/**
 * The fax screen.
 */
public class FaxActivity extends SectionActivity {

    public static void launch(Context context) {
        // Delegates with null extras so that both launch overloads build the intent in one place.
        launch(context, null);
    }

    public static void launch(Context context, Bundle extras) {
        launch(context, FaxActivity.class, extras);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.FAX;
    }
}
