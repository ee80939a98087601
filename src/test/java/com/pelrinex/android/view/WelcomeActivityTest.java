/*
 * Robolectric tests of the welcome screen, which reads the managed configuration, signs in against
 * the print service and opens the next screen. Each test sets the configuration with handConfig
 * before launching, so the screen reads it during setup. The test then waits on the main looper
 * for the started activity or for a dialog. Extras on the launch intent choose between signing in
 * automatically, showing the login button after a sign-out, and going to the fax screen.
 */
package com.pelrinex.android.view;

import static com.pelrinex.android.TestSupport.await;
import static com.pelrinex.android.TestSupport.awaitNextScreen;
import static com.pelrinex.android.TestSupport.handConfig;
import static com.pelrinex.android.TestSupport.latestDialog;
import static com.pelrinex.android.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelrinex.android.base.BaseActivity;
import com.pelrinex.android.gcm.GcmNotificationHandler;
import com.pelrinex.android.view.fax.FaxActivity;
import com.pelrinex.android.view.home.PrintActivity;
import com.pelrinex.android.view.welcome.WelcomeActivity;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.models.PrintTarget;
import com.pelrinex.print.models.PrintTargetType;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.util.AppPreferences;
import com.pelrinex.work.airwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static WelcomeActivity launch(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // Extras are copied into the intent only when a bundle is given. With null, the screen
        // starts from a plain intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static boolean shown(WelcomeActivity welcome, int id) {
        // Only VISIBLE counts as shown, so both INVISIBLE and GONE count as hidden.
        return welcome.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signsInWithTheManagedConfigurationAndOpensPrint() throws Exception {
        handConfig();
        WelcomeActivity welcome = launch(null);
        ViewPager pager = welcome.findViewById(R.id.pager);
        ViewGroup indicator = welcome.findViewById(R.id.pageIndicator);
        // There are four intro pages, each with its own indicator dot. Moving the pager selects
        // only the matching dot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        pager.setCurrentItem(2);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        // The progress bar and the information text stay up while sign-in runs.
        assertTrue(shown(welcome, R.id.ssoProgressBar) && shown(welcome, R.id.ssoInformationTextView));

        Intent next = awaitNextScreen(welcome);
        assertEquals(PrintActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(OAuthManager.isLoggedIn());
        // After sign-in, the group read from the configuration file is saved in the restrictions
        // preferences.
        assertEquals("SalesTeam", AppPreferences.getString("BREEZY_APP_RESTRICTIONS", "BREEZY_APP_RESTRICTIONS_MDM_GROUP_KEY"));
    }

    @Test
    public void missingConfigurationShowsAnErrorThatClosesTheScreen() throws Exception {
        // Without email the configuration is incomplete. The error dialog is already up when
        // launch returns, so no wait is needed.
        handConfig("email", null);
        WelcomeActivity welcome = launch(null);
        Dialog dialog = latestDialog();
        assertEquals(welcome.getString(R.string.no_app_configuration_found), message(dialog));
        dialog.dismiss();
        await(welcome::isFinishing);
    }

    @Test
    public void aRefusalShowsTheServiceMessageThenTheLoginButton() throws Exception {
        // With a wrong key the service refuses sign-in. Its message is joined straight onto the
        // app's advice string, with no separator.
        handConfig("mdm_auth_key", "WRONG");
        WelcomeActivity welcome = launch(null);
        await(() -> latestDialog() != null);
        assertEquals("The MDM auth key is not valid for this organisation."
                + welcome.getString(R.string.try_again_or_contact_administrator), message(latestDialog()));
        latestDialog().dismiss();
        // Dismissing the refusal brings up the login button in place of the progress bar.
        await(() -> shown(welcome, R.id.forceSSOLogInButton));
        assertFalse(shown(welcome, R.id.ssoProgressBar));
    }

    @Test
    public void afterSignOutTheLoginButtonSignsInWhenOnline() throws Exception {
        handConfig();
        Bundle extras = new Bundle();
        // This extra marks a sign-out, so the screen waits for the login button and does not sign
        // in by itself.
        extras.putBoolean(BaseActivity.USER_LOGGED_OUT_KEY, true);
        WelcomeActivity welcome = launch(extras);
        assertTrue(shown(welcome, R.id.forceSSOLogInButton));
        assertFalse(shown(welcome, R.id.ssoProgressBar) || shown(welcome, R.id.ssoInformationTextView));
        assertFalse(OAuthManager.isLoggedIn());

        ConnectivityManager connectivity = welcome.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the button shows the no-connection dialog at once. The saved
        // network info is put back afterwards, so the next click can sign in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        welcome.findViewById(R.id.forceSSOLogInButton).performClick();
        assertEquals(welcome.getString(R.string.no_internet_connection_message), message(latestDialog()));
        latestDialog().dismiss();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        welcome.findViewById(R.id.forceSSOLogInButton).performClick();
        assertEquals(PrintActivity.class.getName(), awaitNextScreen(welcome).getComponent().getClassName());
    }

    @Test
    public void anExistingSessionIsKeptUnlessTheConfigurationChanged() throws Exception {
        handConfig();
        // The first launch signs in and stores a token, which is then kept for comparison.
        awaitNextScreen(launch(null));
        String token = OAuthManager.getInstance().getAccessToken();

        WelcomeActivity again = launch(null);
        // When a session exists and the configuration is unchanged, the next screen starts during
        // setup, with no wait and the same token.
        assertEquals(PrintActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, OAuthManager.getInstance().getAccessToken());

        // A changed group counts as a configuration change. The cache is cleared and a new token
        // is obtained.
        handConfig("mdm_group", "Support");
        ObjectCache.getInstance().put("cached");
        awaitNextScreen(launch(null));
        assertNull(ObjectCache.getInstance().get(String.class));
        assertNotEquals(token, OAuthManager.getInstance().getAccessToken());
    }

    @Test
    public void faxOpensForAnInboundFaxOrAFaxUploadAndGetsTheExtras() throws Exception {
        handConfig();
        Bundle inbound = new Bundle();
        // This action extra sends the user to FaxActivity and is passed on in its intent.
        inbound.putString(GcmNotificationHandler.ACTION_EXTRA, "VIEW_INBOUND_FAX_DOCUMENT");
        Intent next = awaitNextScreen(launch(inbound));
        assertEquals(FaxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VIEW_INBOUND_FAX_DOCUMENT", next.getStringExtra(GcmNotificationHandler.ACTION_EXTRA));

        Bundle upload = new Bundle();
        // When coming from the upload service, the selected target's type decides the screen: FAX
        // opens FaxActivity and PRINTER opens PrintActivity.
        upload.putString("Activity_Navigation_Actions", "extra_action_navigated_from_Upload_Service");
        upload.putSerializable("navigation_extras_selected_print_target", new PrintTarget(PrintTargetType.FAX));
        assertEquals(FaxActivity.class.getName(), awaitNextScreen(launch(upload)).getComponent().getClassName());

        upload.putSerializable("navigation_extras_selected_print_target", new PrintTarget(PrintTargetType.PRINTER));
        assertEquals(PrintActivity.class.getName(), awaitNextScreen(launch(upload)).getComponent().getClassName());
    }

    @Test
    public void everyScreenRegistersForPushWithTheSenderId() throws Exception {
        // Push registration runs even when the configuration is incomplete and sign-in never
        // starts. The stored token is cleared first, so the wait can only pass on a newly written
        // token.
        handConfig("email", null);
        AppPreferences.putString("BREEZY_GCM", "token", null);
        launch(null);
        await(() -> AppPreferences.getString("BREEZY_GCM", "token") != null);
        assertTrue(AppPreferences.getString("BREEZY_GCM", "token").endsWith(":GCM:482915730614"));
    }
}
