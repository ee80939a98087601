/*
 * Shared helpers for the Robolectric tests: a print service built once from
 * stubs/print-service.properties, the managed configuration copied from
 * stubs/managed-config.properties into the RestrictionsManager shadow with its base URL aimed at
 * that service, polling waits that drive the main looper, and shortcuts for signing in and reading
 * the dialog on screen. handConfig has to run before an activity reads its restrictions. signedIn
 * depends on await, which idles the looper while it polls, so that posted callbacks get to run.
 */
package com.pelrinex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.pelrinex.android.view.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import printservice.PrintServiceStub;

/**
 * The print-service stand-in, the MDM's managed configuration and waits on the main looper.
 */
public final class TestSupport {

    /**
     * Kept in a static field, so every later call returns the same instance instead of building
     * another.
     */
    private static PrintServiceStub service;

    public static PrintServiceStub service() throws Exception {
        if (service == null) {
            service = new PrintServiceStub(Paths.get("stubs/print-service.properties"), 0);
        }
        return service;
    }

    /**
     * Hands over stubs/managed-config.properties, pointed at the stand-in, as the MDM does;
     * overrides are key-value pairs, a null value removes the key.
     */
    public static Bundle handConfig(String... overrides) throws Exception {
        Properties managed = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/managed-config.properties"))) {
            managed.load(reader);
        }
        Bundle config = new Bundle();
        // Every entry in the file is copied as a string, so the app receives all configuration
        // values as strings.
        for (String key : managed.stringPropertyNames()) {
            config.putString(key, managed.getProperty(key));
        }
        // This runs after the file's entries, so the file cannot aim the app at another server. It
        // runs before the overrides, so a test can still replace base_api_url.
        config.putString("base_api_url", service().getUrl());
        // Overrides are read in pairs, and an odd count makes overrides[i + 1] throw
        // ArrayIndexOutOfBoundsException. For example, ("email", null) maps email to null, which
        // getString reads the same as a missing key.
        for (int i = 0; i < overrides.length; i += 2) {
            config.putString(overrides[i], overrides[i + 1]);
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(config);
        return config;
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms. Each pass idles the main looper before checking, so posted work and
        // callbacks run first. When ten seconds pass, the condition is checked once more, and a
        // false result fails the test with "timed out".
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, because locals captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the result is stored instead of
        // being fetched a second time.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs in through the welcome screen with the handed configuration, then opens the screen.
     */
    public static <T extends Activity> T signedIn(Class<T> screen, String... overrides) throws Exception {
        // The configuration must be in place before the welcome screen is built, because the
        // screen reads it during setup.
        handConfig(overrides);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The started intent only marks that sign-in finished and is discarded. The requested
        // screen is then built with its own intent.
        awaitNextScreen(welcome);
        return Robolectric.buildActivity(screen, new Intent(welcome, screen)).setup().get();
    }

    public static Dialog latestDialog() {
        // Returns null both when no dialog was shown and when the last one was dismissed. So
        // await(() -> latestDialog() != null) passes only while a dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String message(Dialog dialog) {
        // Works only for dialogs that use the framework message view. Any other dialog gives a
        // null view and the call throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
