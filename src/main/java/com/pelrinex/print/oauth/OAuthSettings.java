/*
 * Holds the providers passed to init in static fields for the sign-in form, and reads and writes
 * the cloud-rendering flags kept in OAuthManager's session file.
 */
package com.pelrinex.print.oauth;

import com.pelrinex.print.provider.AppSettings;
import com.pelrinex.print.provider.SecretsProvider;

/**
 * The client credentials and application identity of the app, and the cloud-rendering flags of
 * the signed-in user.
 */
public final class OAuthSettings {

    /**
     * Both fields are null until init runs, and their getters then return null.
     */
    private static AppSettings appSettings;
    private static SecretsProvider secretsProvider;

    private OAuthSettings() {
    }

    public static void init(AppSettings settings, SecretsProvider secrets) {
        appSettings = settings;
        secretsProvider = secrets;
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    public static SecretsProvider getDefaultConfig() {
        return secretsProvider;
    }

    public static String getClientId(SecretsProvider config) {
        return config.getApiKey();
    }

    /**
     * False when no session is stored, which includes the state after sign-out.
     */
    public static boolean isCloudRenderingEnabled() {
        return OAuthManager.session().getBoolean(OAuthManager.CLOUD_RENDERING_ENABLED, false);
    }

    /**
     * Overrides the value stored at sign-in; the next sign-in or a cleared session replaces it.
     */
    public static void setCloudRenderingEnabled(boolean enabled) {
        OAuthManager.session().edit().putBoolean(OAuthManager.CLOUD_RENDERING_ENABLED, enabled).apply();
    }

    public static boolean isCloudRenderingConfigurable() {
        return OAuthManager.session().getBoolean(OAuthManager.CLOUD_RENDERING_CONFIGURABLE, false);
    }
}
