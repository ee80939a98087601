package com.pelrinex.print;

import static com.pelrinex.android.TestSupport.await;
import static com.pelrinex.android.TestSupport.handConfig;
import static com.pelrinex.android.TestSupport.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelrinex.android.appconfig.AppRestrictions;
import com.pelrinex.android.session.SessionCleaner;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ResponseCallback;
import com.pelrinex.print.callback.ThreadedCallback;
import com.pelrinex.print.exception.ApiException;
import com.pelrinex.print.models.PasswordChangeRequest;
import com.pelrinex.print.models.User;
import com.pelrinex.print.models.UserStats;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.task.Task;
import com.pelrinex.print.util.AppLog;
import com.pelrinex.print.util.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintSdkTest {

    private final List<String> events = new ArrayList<>();

    private void authenticate(Bundle config) throws Exception {
        OAuthManager.getInstance().authenticate(AppRestrictions.getEmail(config), AppRestrictions.getMdmAuthKey(config),
                AppRestrictions.getMdmGroup(config), AppRestrictions.getBaseApiUrl(config), "Ada", "Hart",
                new ThreadedCallback(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
                    public void onSuccess() {
                        events.add("success on main " + (Looper.myLooper() == Looper.getMainLooper()));
                    }

                    public void onFailure(Exception e) {
                        events.add("failure " + (e instanceof ApiException ? ((ApiException) e).getErrorMessage() : "io"));
                    }

                    public void onFinished() {
                        events.add("finished");
                    }
                });
        await(() -> events.contains("finished"));
    }

    private <T> ResponseCallback<T> record() {
        return new ResponseCallback<T>(CallbackDispatcher.CallbackThread.MAIN_THREAD) {
            public void onSuccess(T result) {
                events.add("success");
                ObjectCache.getInstance().put(result);
            }

            public void onError(Exception e) {
                events.add("error " + e.getMessage());
            }

            public void onComplete() {
                events.add("complete");
            }
        };
    }

    @Test
    public void signInStoresTheSessionAndRefusalsCarryTheServiceMessage() throws Exception {
        authenticate(handConfig());
        assertEquals("[success on main true, finished]", events.toString());
        assertTrue(OAuthManager.isLoggedIn());
        assertTrue(OAuthSettings.isCloudRenderingEnabled());
        assertTrue(OAuthSettings.isCloudRenderingConfigurable());

        events.clear();
        OAuthManager.getInstance().clearCredentials();
        authenticate(handConfig("mdm_auth_key", "WRONG"));
        assertEquals("[failure The MDM auth key is not valid for this organisation., finished]", events.toString());
        assertFalse(OAuthManager.isLoggedIn());

        events.clear();
        authenticate(handConfig("base_api_url", "http://127.0.0.1:1"));
        assertEquals("[failure io, finished]", events.toString());
    }

    @Test
    public void sessionEndsOnlyByClearingIt() throws Exception {
        authenticate(handConfig("email", "ben.ortiz@example.com"));
        assertFalse(OAuthSettings.isCloudRenderingConfigurable());
        OAuthManager.getInstance().updateUser(new User(new JSONObject("{\"cloud_rendering_configurable\":true}")));
        assertTrue(OAuthSettings.isCloudRenderingConfigurable());

        AppPreferences.putString("BREEZY_ZEPHYR_PREFERENCES", "k", "v");
        AppPreferences.putString("BREEZY_OAUTH_PREFERENCES", "k", "v");
        new SessionCleaner().execute();
        await(() -> AppPreferences.getString("BREEZY_OAUTH_PREFERENCES", "k") == null);
        assertEquals(null, AppPreferences.getString("BREEZY_ZEPHYR_PREFERENCES", "k"));
        assertTrue(AppPreferences.get("BREEZY_PRINT_LAUNCH").getBoolean("print_launch_state", false));
        assertTrue(OAuthManager.isLoggedIn());

        OAuthManager.getInstance().clearCredentials();
        assertFalse(OAuthManager.isLoggedIn());
        authenticate(handConfig());
        ObjectCache.getInstance().put("cached");
        OAuthManager.getInstance().clearSession();
        assertFalse(OAuthManager.isLoggedIn());
        assertEquals(null, ObjectCache.getInstance().get(String.class));

        Thread[] worker = new Thread[1];
        new Task() {
            protected void doWork() {
                worker[0] = Thread.currentThread();
            }
        }.execute();
        await(() -> worker[0] != null);
        assertTrue(worker[0] != Looper.getMainLooper().getThread());
    }

    @Test
    public void serviceCallsChangeThePasswordAndCountTheJobs() throws Exception {
        authenticate(handConfig());
        events.clear();
        PrintServiceClient.getInstance().fetchUserStats(record());
        await(() -> events.contains("complete"));
        UserStats stats = ObjectCache.getInstance().get(UserStats.class);
        assertEquals("2 8 3 17", stats.getColorPrintJobCount() + " " + stats.getColorPrintPageCount() + " "
                + stats.getMonoPrintJobCount() + " " + stats.getMonoPrintPageCount());

        events.clear();
        PasswordChangeRequest.PasswordChangeRequestBuilder builder = new PasswordChangeRequest.PasswordChangeRequestBuilder()
                .email("ada.hart@example.com").mdmAuthKey("ORG-4K7Q-MDM");
        PrintServiceClient.getInstance().changePassword(builder.password("s3cret-new").build(), record());
        await(() -> events.contains("complete"));
        assertEquals("[success, complete]", events.toString());
        assertEquals("s3cret-new", service().getPassword("ada.hart@example.com"));

        events.clear();
        PrintServiceClient.getInstance().changePassword(builder.password("abc").build(), record());
        await(() -> events.contains("complete"));
        assertEquals("[error The password must have at least 6 characters., complete]", events.toString());

        events.clear();
        PrintServiceClient.getInstance().fetchUserStats(record());
        PrintServiceClient.cancelRequests();
        await(() -> events.contains("complete"));
        assertEquals("[complete]", events.toString());
    }

    @Test
    public void anUnknownTokenBroadcastsTheInvalidation() throws Exception {
        authenticate(handConfig());
        AppPreferences.get("BREEZY_SESSION").edit().putString("access_token", "expired").apply();
        events.clear();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add("broadcast");
            }
        }, new IntentFilter("Breezy_Print_Token_Invalidation_Action"));
        PrintServiceClient.getInstance().fetchUserStats(record());
        await(() -> events.contains("complete"));
        assertEquals("[broadcast, error Your session has expired. Please sign in again., complete]", events.toString());
    }

    @Test
    public void managedConfigurationNeedsItsKeysAndComparesWithTheStoredOnes() throws Exception {
        assertTrue(AppRestrictions.hasRequiredRestrictions(handConfig()));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("email", null)));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("mdm_auth_key", "")));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("base_api_url", null)));
        assertTrue(AppRestrictions.hasRequiredRestrictions(handConfig("mdm_group", null)));

        AppPreferences.putString("BREEZY_APP_RESTRICTIONS", "BREEZY_APP_RESTRICTIONS_MDM_AUTH_KEY", "ORG-4K7Q-MDM");
        AppPreferences.putString("BREEZY_APP_RESTRICTIONS", "BREEZY_APP_RESTRICTIONS_MDM_GROUP_KEY", "SalesTeam");
        assertFalse(AppRestrictions.hasRestrictionsChanged(handConfig()));
        assertTrue(AppRestrictions.hasRestrictionsChanged(handConfig("mdm_group", "Support")));
        assertTrue(AppRestrictions.hasRestrictionsChanged(handConfig("mdm_auth_key", "NEW")));
    }

    @Test
    public void applicationHandsOnTheProviders() throws Exception {
        assertEquals("YOUR_API_KEY", OAuthSettings.getClientId(OAuthSettings.getDefaultConfig()));
        AppLog.log(Log.INFO, "Probe", "logged line");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "breezy/airwatch/logs/app.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Probe: logged line"));
    }
}
