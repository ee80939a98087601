/*
 * Enum of drawer sections, each carrying the string resource for its title; the declaration order
 * is the drawer's row order.
 */
package com.pelrinex.android.view.navigation;

import com.pelrinex.work.airwatch.R;

/**
 * The sections of the navigation drawer; INVALID has no row.
 */
public enum NavigationItem {
    USER(R.string.navigation_account),
    PRINT(R.string.title_print),
    FAX(R.string.title_fax),
    HISTORY(R.string.title_history),
    SETTINGS(R.string.title_activity_settings),
    ZEPHYR(R.string.title_zephyr),
    HELP(R.string.title_help),
    SIGN_OUT(R.string.sign_out),
    ADMIN(R.string.title_admin),
    /**
     * 0 is not a valid resource id, so the drawer leaves this item out and its title must never be
     * looked up.
     */
    INVALID(0);

    private final int titleRes;

    NavigationItem(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
