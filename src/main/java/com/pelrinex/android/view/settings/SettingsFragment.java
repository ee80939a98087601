/*
 * Runs the account settings screen: it changes the user's password, shows usage counts and stored
 * preferences, links to the app store listing and lists version and API details. onCreateView
 * binds the views and click handlers. onStart builds UserStatsLoader and PreferencesSection.
 * onResume loads stats and preferences, and onPause saves the preferences. A password change is
 * checked locally, sent through PrintServiceClient, and shows a loading state that disables the
 * layout. While that loading state shows, canHandleBackPress uses it to cancel the running
 * requests.
 */
package com.pelrinex.android.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinex.android.appconfig.AppRestrictions;
import com.pelrinex.android.base.BaseFragment;
import com.pelrinex.print.api.ApiConfig;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ResponseCallback;
import com.pelrinex.print.models.PasswordChangeRequest;
import com.pelrinex.print.models.User;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.util.DialogUtils;
import com.pelrinex.print.util.StringUtils;
import com.pelrinex.print.view.custom.DarkBackgroundProgressBar;
import com.pelrinex.print.view.custom.MaterialEditText;
import com.pelrinex.print.view.custom.MaterialRatingBar;
import com.pelrinex.work.airwatch.R;

public class SettingsFragment extends BaseFragment {

    private MaterialEditText newPasswordInput;
    private MaterialEditText confirmPasswordInput;
    private RelativeLayout rootLayout;
    private TextView privacyPolicyText;
    private TextView termsOfServiceText;
    private TextView versionText;
    private TextView clientIdText;
    private TextView baseApiUrlText;
    private TextView buildNumberText;
    private MaterialRatingBar ratingBar;
    private Button saveChangesButton;
    /**
     * Its visibility also serves as the in-flight flag for the password request:
     * canHandleBackPress reads it and showLoading sets it.
     */
    private DarkBackgroundProgressBar loadingIndicator;
    private UserStatsLoader userStatsLoader;
    private PreferencesSection preferencesSection;

    /**
     * Host activity, cast in onAttach; the terms and privacy link clicks are forwarded to it.
     */
    private SettingsNavigationListener callbacks;

    public interface SettingsNavigationListener {
        void onTermsOfServiceSelected();

        void onPrivacyPolicySelected();
    }

    @Override
    public boolean isLeftMenuEnabled() {
        //Disable left menu
        return false;
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_settings);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SettingsNavigationListener. If it does not, attaching
        // fails with a ClassCastException that names both classes.
        try {
            this.callbacks = (SettingsNavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " Needs to Implement Callbacks from " + this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        this.rootLayout = view.findViewById(R.id.fragment_settings_parent_id);
        this.newPasswordInput = view.findViewById(R.id.fragment_settings_account_new_password);
        this.confirmPasswordInput = view.findViewById(R.id.fragment_settings_account_confirm_new_password);
        this.saveChangesButton = view.findViewById(R.id.fragment_settings_account_save_changes_button);
        this.ratingBar = view.findViewById(R.id.fragment_settings_rating_bar);
        this.versionText = view.findViewById(R.id.fragment_settings_about_version_number);
        this.termsOfServiceText = view.findViewById(R.id.fragment_settings_about_terms_of_service);
        this.privacyPolicyText = view.findViewById(R.id.fragment_settings_about_privacy_policy);
        this.clientIdText = view.findViewById(R.id.fragment_settings_about_client_id);
        this.baseApiUrlText = view.findViewById(R.id.fragment_settings_about_base_api_url);
        this.buildNumberText = view.findViewById(R.id.fragment_settings_about_build_number);
        this.loadingIndicator = view.findViewById(R.id.loadingIndicator);

        // These run after every view field above is assigned, because each one dereferences those
        // fields.
        bindRatingBarTouch();
        setUpAboutSection();

        bindSaveButton();

        return view;
    }

    /**
     * Back key handler that cancels the running requests while loading
     *
     * @return true if the back press was consumed
     */
    public boolean canHandleBackPress() {
        // A visible indicator means a password change is in flight, so back cancels the client's
        // requests and is consumed instead of leaving the screen.
        if (loadingIndicator.getVisibility() == View.VISIBLE) {
            PrintServiceClient.cancelRequests();
            return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Built here rather than in onCreateView because both constructors look up views through
        // getView(), which is set only after onCreateView returns. A new pair is built on every
        // start.
        userStatsLoader = new UserStatsLoader(this);
        preferencesSection = new PreferencesSection(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading on each resume refreshes the stats and re-reads the stored preferences whenever
        // the screen comes back.
        userStatsLoader.loadUserStats();
        preferencesSection.loadPreferences();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with loadPreferences in onResume, so edits to the preference fields are stored
        // whenever the screen is paused.
        preferencesSection.savePreferences();
    }

    /**
     * Button click handler
     *
     * @param view
     */
    private void onSaveClicked(View view) {
        savePassword();

    }

    private void bindSaveButton() {
        saveChangesButton.setOnClickListener(view -> {
            onSaveClicked(view);
        });
    }

    private void showLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the indicator takes no space when idle. The layout's
        // views are disabled while loading and re-enabled afterwards.
        loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        DialogUtils.setViewsEnabled(rootLayout, !isLoading);
    }


    private void savePassword() {
        String password = newPasswordInput.getText().toString();
        String passwordConfirm = confirmPasswordInput.getText().toString();

        // areFieldsEmpty is given the activity and both inputs; when it reports an empty field,
        // nothing is sent.
        if (StringUtils.areFieldsEmpty(getActivity(), newPasswordInput, confirmPasswordInput))
            return;

        // The email and auth key sent with the request come from the app restrictions bundle, not
        // from the screen.
        Bundle appRestrictions = AppRestrictions.getAppRestrictions(getActivity());
        String userEmail = AppRestrictions.getEmail(appRestrictions);
        String mdmAuthKey = AppRestrictions.getMdmAuthKey(appRestrictions);

        // Exact string comparison: "abc" and "abd" set the mismatch error on the confirm field and
        // stop.
        if (!password.equals(passwordConfirm)) {
            confirmPasswordInput.setError(getString(R.string.fragment_settings_error_password_match));
            return;
        } else {
            // Clears an error left from an earlier mismatched attempt once the two entries agree.
            confirmPasswordInput.setError(null);
        }


        PasswordChangeRequest request = new PasswordChangeRequest.PasswordChangeRequestBuilder()
                .email(userEmail)
                .password(password)
                .mdmAuthKey(mdmAuthKey)
                .build();

        submitPasswordChange(request);
    }

    private void submitPasswordChange(PasswordChangeRequest request) {
        DialogUtils.hideKeyboard(getActivity());
        // Shows the loading state before the request starts, so the layout is disabled and back
        // presses cancel the request.
        showLoading(true);

        OAuthManager oauthManager = OAuthManager.getInstance();
        // The callback is built with the MAIN_THREAD dispatch option, and its handlers touch views
        // directly.
        PrintServiceClient.getInstance().changePassword(request, new ResponseCallback<User>(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
            @Override
            public void onSuccess(User user) {
                // The view-related calls are guarded by isFragmentActive, because the response can
                // arrive after the user has left this screen.
                if (isFragmentActive()) {
                    DialogUtils.showMessage(getView(), getString(R.string.fragment_settings_home_connector_password_set_success));
                }

                // Runs even when the fragment is gone, so the stored user still takes the server's
                // returned state.
                oauthManager.updateUser(user);
            }


            @Override
            public void onError(Exception e) {
                if (isFragmentActive()) {
                    DialogUtils.showError(getView(), e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (isFragmentActive()) {
                    showLoading(false);
                }
            }
        });
    }

    private void bindRatingBarTouch() {
        ratingBar.setOnTouchListener((view, motionEvent) -> {
            return onRatingBarTouch(view, motionEvent);
        });
    }


    /**
     * Returning true consumes every touch, so the bar never changes its rating. Pressed state is
     * set by hand, and a finger lift opens the store details page built from this package name.
     */
    private boolean onRatingBarTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            view.setPressed(false);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }

        return true;
    }


    private void setUpAboutSection() {
        // OR-ing in the underline flag keeps the text's existing paint flags.
        termsOfServiceText.setPaintFlags(termsOfServiceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        termsOfServiceText.setOnClickListener(view -> {
            onTermsOfServiceClicked(view);
        });

        privacyPolicyText.setOnClickListener(view -> {
            onPrivacyPolicyClicked(view);
        });

        // Each value is appended to the label text from the layout. For version name 2.1 the
        // version label gains " v2.1".
        versionText.append(" v" + getVersionName());
        clientIdText.append(" " + OAuthSettings.getClientId(OAuthSettings.getDefaultConfig()));
        buildNumberText.append(" " + getVersionCode());
        baseApiUrlText.append(" " + ApiConfig.getBaseApiUrl());
    }


    private void onTermsOfServiceClicked(View view) {
        callbacks.onTermsOfServiceSelected();
    }

    private void onPrivacyPolicyClicked(View view) {
        callbacks.onPrivacyPolicySelected();
    }

    private String getVersionName() {
        // An empty name is the fallback when the package lookup fails, so the label then ends with
        // just " v".
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //Ignore
        }

        return versionName;
    }

    private int getVersionCode() {
        // 0 is the fallback when the package lookup fails and is shown as the build number.
        int versionCode = 0;
        try {
            versionCode = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //Ignore
        }

        return versionCode;
    }
}
