/*
 * Settings section that shows a SettingsFragment in the content frame and lets the fragment
 * consume back presses first. It also opens the terms and privacy links that the fragment reports
 * in an external viewer. A new fragment is created in every onCreate and kept, so onBackPressed
 * can ask it.
 */
package com.pelrinex.android.view.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrinex.android.base.SectionActivity;
import com.pelrinex.android.view.navigation.NavigationItem;
import com.pelrinex.work.airwatch.R;

/**
 * The settings screen: shows SettingsFragment and opens its about links.
 */
public class SettingsActivity extends SectionActivity implements SettingsFragment.SettingsNavigationListener {

    /**
     * Assigned in onCreate, which must therefore have run before onBackPressed.
     */
    private SettingsFragment settingsFragment;

    public static void launch(Context context) {
        launch(context, SettingsActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        settingsFragment = new SettingsFragment();
        // content_frame comes from the layout that the superclass onCreate set, so this has to
        // follow super.onCreate.
        replaceFragment(settingsFragment, R.id.content_frame, false);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.SETTINGS;
    }

    @Override
    public void onBackPressed() {
        // A running password change is cancelled first.
        if (!settingsFragment.canHandleBackPress()) {
            // Default back handling runs only when the fragment reports it did not take the press.
            super.onBackPressed();
        }
    }

    @Override
    public void onTermsOfServiceSelected() {
        open(R.string.terms_of_service_url);
    }

    @Override
    public void onPrivacyPolicySelected() {
        open(R.string.privacy_policy_url);
    }

    private void open(int urlRes) {
        // ACTION_VIEW on the parsed address; if no app can handle it, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
    }
}
