/*
 * Application subclass that publishes itself through a static accessor and, when the process
 * starts, sets up the preference store, logging, the OAuth settings, the print service client and
 * the push sender-id provider, in that order.
 */
package com.pelrinex.android.base;

import android.app.Application;

import com.pelrinex.android.gcm.GcmNotificationHandler;
import com.pelrinex.android.provider.AppIdentity;
import com.pelrinex.android.provider.Credentials;
import com.pelrinex.android.provider.DefaultLogDirectoryProvider;
import com.pelrinex.android.provider.DefaultSenderIdProvider;
import com.pelrinex.print.api.PrintServiceClient;
import com.pelrinex.print.oauth.OAuthSettings;
import com.pelrinex.print.util.AppLog;
import com.pelrinex.print.util.AppPreferences;

/**
 * The application; hands the app's providers to the parts of the print SDK that read them.
 */
public class BreezyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static BreezyApplication instance;

    public static BreezyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences come first because the print client and push registration read and write
        // through AppPreferences.
        AppPreferences.init(this);
        AppLog.init(this, new DefaultLogDirectoryProvider());
        OAuthSettings.init(new AppIdentity(), new Credentials());
        PrintServiceClient.getInstance().init(this);
        // This must be set before GcmNotificationHandler.register runs, which reads the provider
        // without a null check.
        GcmNotificationHandler.setSenderIdProvider(new DefaultSenderIdProvider());
    }
}
