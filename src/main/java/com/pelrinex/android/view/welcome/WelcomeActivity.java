/*
 * Runs a four-page swipeable intro while signing the user in with settings from the
 * device-management app restrictions, then opens the fax or print screen. onCreate builds the
 * views, page fragments and pager. onResume then either shows a manual sign-in button, when the
 * extras say the user logged out, or checks the restrictions and signs in at once. Both paths
 * reach authenticateWithMdm: on success it navigates onward and finishes this activity, and on
 * failure it shows an error dialog whose dismissal brings the sign-in button back. The launching
 * intent's extras are kept and passed unchanged to the next screen.
 */
package com.pelrinex.android.view.welcome;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrinex.android.appconfig.AppRestrictions;
import com.pelrinex.android.base.BaseActivity;
import com.pelrinex.android.gcm.GcmNotificationHandler;
import com.pelrinex.android.view.fax.FaxActivity;
import com.pelrinex.android.view.home.PrintActivity;
import com.pelrinex.android.view.navigation.NavigationItem;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ThreadedCallback;
import com.pelrinex.print.exception.ApiException;
import com.pelrinex.print.gcm.GcmAction;
import com.pelrinex.print.models.PrintTarget;
import com.pelrinex.print.models.PrintTargetType;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.util.AppPreferences;
import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.print.util.NetworkUtils;
import com.pelrinex.print.util.StringUtils;
import com.pelrinex.print.view.custom.CustomCirclePageIndicator;
import com.pelrinex.print.view.custom.MaterialProgressBar;
import com.pelrinex.work.airwatch.R;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private CustomCirclePageIndicator pageIndicator;
    private WelcomeActivity.WelcomePagerAdapter pagerAdapter;
    /**
     * Page fragments in display order, filled once in onCreate and read by the inner pager adapter
     * for both items and count.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Null when the activity was started without extras; every reader checks for that or passes it
     * on as is.
     */
    private Bundle extras;
    private ViewPager pager;
    private Button loginButton;
    private TextView ssoInfoText;
    private MaterialProgressBar ssoProgressBar;
    /**
     * True while the manual sign-in button is shown. onResume sets it from the extras,
     * showLoginButton sets it true and signInWithSso clears it.
     */
    private boolean showingLoginButton;

    /**
     * NEW_TASK with CLEAR_TASK replaces any existing back stack with this screen, and NEW_TASK
     * also lets a non-activity context start it; null extras are simply not attached.
     */
    public static void launch(final Context context, final Bundle extras) {
        final Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        this.extras = getIntent().getExtras();
        // This binds the views. It must run before initPager, which uses the pager and indicator.
        this.bindViews();
        // This builds the page fragments. It must also run before initPager, because the adapter
        // reads this list for its items and count.
        this.createPageFragments();
        this.initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bundle.getBoolean returns false for a missing key, so non-null extras without the logout
        // flag reset the field on every resume. With null extras the field keeps its last value,
        // so after a failed sign-in the button stays on screen when the activity resumes.
        if (this.extras != null) {
            this.showingLoginButton = this.extras.getBoolean(BaseActivity.USER_LOGGED_OUT_KEY);
        }

        if (this.showingLoginButton) {
            this.showLoginButton();
        } else {
            // Runs on every resume without the button, so returning to this screen retries the
            // configuration check and sign-in.
            this.checkAppConfiguration();
        }
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.INVALID;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    /**
     * The list index is the pager position: 0 splash, 1 any document, 2 any printer, 3 anywhere.
     * Each page gets its layout resource under the "layout_id" argument.
     */
    private void createPageFragments() {
        this.fragments = new ArrayList<>();
        final WelcomePageFragment fragment = new WelcomePageFragment();
        final Bundle args = new Bundle();
        args.putInt("layout_id", R.layout.activity_welcome_splash_fragment);
        fragment.setArguments(args);

        final WelcomePageFragment fragment1 = new WelcomePageFragment();
        final Bundle args1 = new Bundle();
        args1.putInt("layout_id", R.layout.print_any_document_fragment_layout);
        fragment1.setArguments(args1);

        final WelcomePageFragment fragment2 = new WelcomePageFragment();
        final Bundle args2 = new Bundle();
        args2.putInt("layout_id", R.layout.print_any_printer_layout);
        fragment2.setArguments(args2);

        final WelcomePageFragment fragment3 = new WelcomePageFragment();
        final Bundle args3 = new Bundle();
        args3.putInt("layout_id", R.layout.print_anywhere_layout);
        fragment3.setArguments(args3);

        this.fragments.add(fragment);
        this.fragments.add(fragment1);
        this.fragments.add(fragment2);
        this.fragments.add(fragment3);
    }

    private void bindViews() {
        this.pageIndicator = findViewById(R.id.pageIndicator);
        this.pager = findViewById(R.id.pager);
        this.ssoInfoText = findViewById(R.id.ssoInformationTextView);
        this.ssoProgressBar = findViewById(R.id.ssoProgressBar);
        this.loginButton = findViewById(R.id.forceSSOLogInButton);
    }

    /**
     * Uses the framework FragmentManager because the v13 FragmentPagerAdapter works with
     * android.app fragments; the indicator must be attached after the adapter is set.
     */
    private void initPager() {
        this.pagerAdapter = new WelcomePagerAdapter(this.getFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        this.pageIndicator.setViewPager(this.pager);
    }

    @Override
    public void onClick(View v) {
        // Without a network no click is handled at all; the user only sees the no-connection
        // dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showDialog(WelcomeActivity.this, getString(R.string.no_internet_connection_title), getString(R.string.no_internet_connection_message));
            return;
        }

        final int buttonId = v.getId();
        // Only the login button is acted on, and it is the only view this listener is registered
        // on.
        if (this.loginButton.getId() == buttonId) {
            this.signInWithSso();
        }
    }

    /**
     * Swaps the button for the progress bar and info text before reading the restrictions. If the
     * required restrictions are missing, dismissing the error dialog finishes the activity rather
     * than restoring the button.
     */
    private void signInWithSso() {
        this.showingLoginButton = false;
        this.loginButton.setVisibility(View.GONE);
        this.ssoProgressBar.setVisibility(View.VISIBLE);
        this.ssoInfoText.setVisibility(View.VISIBLE);
        final Bundle appRestrictions = AppRestrictions.getAppRestrictions(this);
        if (!AppRestrictions.hasRequiredRestrictions(appRestrictions)) {
            DialogUtils.showDialog(this, this.getString(R.string.error), this.getString(R.string.no_app_configuration_found), true, this::closeForMissingConfigSso);
            return;
        }

        this.authenticateWithMdm(appRestrictions);
    }

    private void closeForMissingConfigSso() {
        this.finish();
    }

    /**
     * Registers the click listener here, so the button does nothing until this has run once.
     */
    private void showLoginButton() {
        this.showingLoginButton = true;
        this.loginButton.setVisibility(View.VISIBLE);
        this.ssoProgressBar.setVisibility(View.GONE);
        this.ssoInfoText.setVisibility(View.GONE);
        this.loginButton.setOnClickListener(this);
    }

    /**
     * Missing restrictions lead to an error dialog and finish. A logged-in user with unchanged
     * restrictions goes straight to the next screen. Changed restrictions clear the session and
     * authenticate again, and a logged-out user authenticates.
     */
    @Override
    public void checkAppConfiguration() {
        final Bundle appRestrictions = AppRestrictions.getAppRestrictions(this);
        if (!AppRestrictions.hasRequiredRestrictions(appRestrictions)) {
            DialogUtils.showDialog(this, this.getString(R.string.error), this.getString(R.string.no_app_configuration_found), true, this::finishActivity);
            return;
        }
        if (OAuthManager.isLoggedIn()) {
            if (AppRestrictions.hasRestrictionsChanged(appRestrictions)) {
                this.getOAuthManager().clearSession();
                this.authenticateWithMdm(appRestrictions);
            } else {
                this.navigateToNextScreen(this.extras);
            }
        } else {
            this.authenticateWithMdm(appRestrictions);
        }
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * The auth key and the group are saved to preferences before the request is sent, so they are
     * stored whatever the outcome. Spaces are stripped from the group first, e.g. "Sales Team A"
     * becomes "SalesTeamA"; a null or empty group is stored unchanged.
     */
    private void authenticateWithMdm(final Bundle appRestrictions) {
        final String email = AppRestrictions.getEmail(appRestrictions);
        final String mdmAuthKey = AppRestrictions.getMdmAuthKey(appRestrictions);
        String mdmGroup = AppRestrictions.getMdmGroup(appRestrictions);
        final String baseApiUrl = AppRestrictions.getBaseApiUrl(appRestrictions);
        final String firstName = AppRestrictions.getFirstName(appRestrictions);
        final String lastName = AppRestrictions.getLastName(appRestrictions);
        AppPreferences.putString(AppRestrictions.SIGNED_IN_FILE, AppRestrictions.SIGNED_IN_MDM_AUTH_KEY, mdmAuthKey);

        if (!StringUtils.isEmpty(mdmGroup)) {
            mdmGroup = mdmGroup.replaceAll(" ", "");
        }

        AppPreferences.putString(AppRestrictions.SIGNED_IN_FILE, AppRestrictions.SIGNED_IN_MDM_GROUP, mdmGroup);
        // Callbacks are delivered on the main thread, so they can show dialogs and start
        // activities directly.
        OAuthManager.getInstance().authenticate(email, mdmAuthKey, mdmGroup, baseApiUrl, firstName, lastName, new ThreadedCallback(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
            @Override
            public void onSuccess() {
                navigateToNextScreen(extras);
            }

            @Override
            public void onFailure(Exception e) {
                // Uses the server's message when an ApiException carries a non-empty one,
                // otherwise the generic cannot-authorise text. The try-again text is then appended
                // with no separator added here.
                StringBuilder builder = new StringBuilder();

                if (e instanceof ApiException) {
                    final ApiException apiException = (ApiException) e;
                    if (!StringUtils.isEmpty(apiException.getErrorMessage())) {
                        builder.append(apiException.getErrorMessage());
                    } else {
                        builder.append(WelcomeActivity.this.getString(R.string.cannot_authorise_user));
                    }
                } else {
                    builder.append(WelcomeActivity.this.getString(R.string.cannot_authorise_user));
                }

                builder.append(WelcomeActivity.this.getString(R.string.try_again_or_contact_administrator));
                showErrorDialog(builder.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Dismissing any sign-in error returns the user to the manual sign-in button, from which they
     * can retry.
     */
    private void onErrorDialogDismissed() {
        this.showLoginButton();
    }

    private void showErrorDialog(final String message) {
        DialogUtils.showDialog(this, this.getString(R.string.error), message, true, this::onErrorDialogDismissed);
    }

    /**
     * Finishing after the launch keeps Back from returning to the welcome screen.
     */
    private void navigateToNextScreen(Bundle extras) {
        if (shouldOpenFax(extras)) {
            FaxActivity.launch(this, extras);
        } else {
            PrintActivity.launch(this, extras);
        }
        finish();
    }

    private boolean shouldOpenFax(Bundle extras) {
        if (extras == null) {
            return false;
        }

        // Needs the navigation action to equal the upload-service value exactly; a missing action
        // gives false.
        final boolean shouldStartFlowOnUploadCompletion =
                extras.getString("Activity_Navigation_Actions") != null
                        && "extra_action_navigated_from_Upload_Service".equals
                        (extras.getString("Activity_Navigation_Actions"));

        final PrintTarget printTarget = (PrintTarget) extras.getSerializable
                ("navigation_extras_selected_print_target");
        final boolean shouldShowFaxViewOnGcmUpdate =
                printTarget != null && printTarget.getPrintTargetType() == PrintTargetType.FAX;

        final boolean isRequestedInboundFaxDocument = GcmNotificationHandler
                .isActionRequested(extras, GcmAction.VIEW_INBOUND_FAX_DOCUMENT);
        // && binds before ||, so a FAX target only counts together with the upload action. For
        // example, a FAX target with no action gives false, while an inbound-fax notification
        // action gives true whatever the target.
        return shouldShowFaxViewOnGcmUpdate && shouldStartFlowOnUploadCompletion || isRequestedInboundFaxDocument;
    }

    /**
     * Non-static inner class, so it reads the activity's fragments list and must not outlive the
     * activity.
     */
    public class WelcomePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for each position rather than creating one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
