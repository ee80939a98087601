package com.pelrinex.print;

import static com.pelrinex.android.TestSupport.await;
import static com.pelrinex.android.TestSupport.handConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.pelrinex.android.appconfig.AppRestrictions;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ThreadedCallback;
import com.pelrinex.print.exception.ApiException;
import com.pelrinex.print.models.User;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.task.Task;
import com.pelrinex.print.util.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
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

        ObjectCache.getInstance().put("cached");
        OAuthManager.getInstance().clearSession();
        assertFalse(OAuthManager.isLoggedIn());
        assertEquals(null, ObjectCache.getInstance().get(String.class));

        Thread[] worker = new Thread[1];
        new Task() {
            protected void doWork() throws IOException {
                worker[0] = Thread.currentThread();
                throw new IOException("INVALID_SENDER");
            }
        }.execute();
        await(() -> logged(" Task: Task failed: java.io.IOException: INVALID_SENDER"));
        assertTrue(worker[0] != Looper.getMainLooper().getThread());
    }

    @Test
    public void managedConfigurationNeedsEmailAuthKeyAndAddress() throws Exception {
        assertTrue(AppRestrictions.hasRequiredRestrictions(handConfig()));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("email", null)));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("mdm_auth_key", "")));
        assertFalse(AppRestrictions.hasRequiredRestrictions(handConfig("base_api_url", null)));
        assertTrue(AppRestrictions.hasRequiredRestrictions(handConfig("mdm_group", null)));
    }

    @Test
    public void applicationHandsOnTheProviders() throws Exception {
        assertEquals("YOUR_API_KEY", OAuthSettings.getClientId(OAuthSettings.getDefaultConfig()));
        AppLog.log(Log.INFO, "Probe", "logged line");
        assertTrue(logged("Probe: logged line"));
    }

    private static boolean logged(String line) {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "breezy/airwatch/logs/app.log");
        try {
            return new String(Files.readAllBytes(log.toPath())).contains(line);
        } catch (IOException e) {
            return false;
        }
    }
}
