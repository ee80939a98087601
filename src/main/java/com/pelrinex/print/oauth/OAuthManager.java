/*
 * Signs the user in with the details supplied by the MDM and keeps the session in a private
 * preference file. authenticate posts the form from a background Task, stores the access token and
 * the cloud-rendering flags, and then reports through the ThreadedCallback. isLoggedIn and
 * getAccessToken read that file, OAuthSettings reads and writes its flags, and clearCredentials
 * empties it together with ObjectCache. OAuthSettings.init and AppPreferences.init must run first.
 */
package com.pelrinex.print.oauth;

import android.content.SharedPreferences;

import com.pelrinex.print.api.ApiConfig;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.cache.ObjectCache;
import com.pelrinex.print.callback.ThreadedCallback;
import com.pelrinex.print.models.User;
import com.pelrinex.print.task.Task;
import com.pelrinex.print.util.AppPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in at the print service with the managed configuration and keeps the session.
 */
public final class OAuthManager {

    /**
     * These keys are package-private so that OAuthSettings uses the same keys in the session file;
     * clearing the session resets both flags to their false default.
     */
    static final String CLOUD_RENDERING_ENABLED = "cloud_rendering_enabled";
    static final String CLOUD_RENDERING_CONFIGURABLE = "cloud_rendering_configurable";
    private static final String SESSION = "BREEZY_SESSION";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER = "user";

    private static final OAuthManager INSTANCE = new OAuthManager();

    private OAuthManager() {
    }

    public static OAuthManager getInstance() {
        return INSTANCE;
    }

    static SharedPreferences session() {
        return AppPreferences.get(SESSION);
    }

    /**
     * True whenever a token is stored; the token is not checked with the service.
     */
    public static boolean isLoggedIn() {
        return INSTANCE.getAccessToken() != null;
    }

    public String getAccessToken() {
        return session().getString(ACCESS_TOKEN, null);
    }

    /**
     * Signs in off the main thread; the callback gets onSuccess or onFailure, then onFinished.
     */
    public void authenticate(String email, String mdmAuthKey, String mdmGroup, String baseApiUrl,
                             String firstName, String lastName, ThreadedCallback callback) {
        // The URL and the form are set up on the caller's thread, so a missing SecretsProvider or
        // AppSettings throws here and the callback is never called.
        ApiConfig.setBaseApiUrl(baseApiUrl);
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("mdm_auth_key", mdmAuthKey);
        form.put("mdm_group", mdmGroup);
        form.put("first_name", firstName);
        form.put("last_name", lastName);
        form.put("client_id", OAuthSettings.getDefaultConfig().getApiKey());
        form.put("client_secret", OAuthSettings.getDefaultConfig().getApiSecret());
        form.put("application_id", OAuthSettings.getAppSettings().getApplicationId());
        new Task() {
            @Override
            protected void doWork() {
                Exception failure = null;
                try {
                    JSONObject reply = PrintServiceClient.getInstance().send("POST", "/oauth/mdm", form, null);
                    JSONObject user = reply.getJSONObject(USER);
                    // If the reply lacks user or access_token, the get calls throw before apply,
                    // so nothing is stored and onFailure is posted. apply updates the in-memory
                    // preferences at once, so isLoggedIn is already true when the posted onSuccess
                    // runs.
                    session().edit()
                            .putString(ACCESS_TOKEN, reply.getString(ACCESS_TOKEN))
                            .putBoolean(CLOUD_RENDERING_ENABLED, user.optBoolean(CLOUD_RENDERING_ENABLED))
                            .apply();
                    updateUser(new User(user));
                } catch (Exception e) {
                    failure = e;
                }
                // This call sits outside the try, so exactly one outcome is posted whether the
                // request succeeded or not.
                callback.dispatch(failure);
            }
        }.execute();
    }

    /**
     * Ends the session (sign-out) and drops the cached objects of its user.
     */
    public void clearCredentials() {
        // Only the session file is emptied; the launch state and the other preference files keep
        // their values unless their own clear methods are called.
        session().edit().clear().apply();
        ObjectCache.getInstance().clear();
    }

    /**
     * Ends the session and drops the cached objects of its user.
     */
    public void clearSession() {
        clearCredentials();
    }

    public void updateUser(User user) {
        session().edit()
                .putString(USER, user.toJson().toString())
                .putBoolean(CLOUD_RENDERING_CONFIGURABLE, user.isCloudRenderingConfigurable())
                .apply();
    }

    public void setPrintLaunchState(boolean launched) {
        AppPreferences.get("BREEZY_PRINT_LAUNCH").edit().putBoolean("print_launch_state", launched).apply();
    }

    public void clearZephyrPreferences() {
        AppPreferences.get("BREEZY_ZEPHYR_PREFERENCES").edit().clear().apply();
    }

    public void clearOAuthPreferences() {
        AppPreferences.get("BREEZY_OAUTH_PREFERENCES").edit().clear().apply();
    }
}
