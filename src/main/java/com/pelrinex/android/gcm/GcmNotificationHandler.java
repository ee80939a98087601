/*
 * Holds a static sender-id provider and uses it in register to fetch a push token on a background
 * Task and store it in preferences. It also matches launch extras against a GcmAction name.
 * setSenderIdProvider must run before register.
 */
package com.pelrinex.android.gcm;

import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;
import com.pelrinex.android.base.BreezyApplication;
import com.pelrinex.print.gcm.GcmAction;
import com.pelrinex.print.provider.SenderIdProvider;
import com.pelrinex.print.task.Task;
import com.pelrinex.print.util.AppPreferences;

/**
 * Registers for push with the app's sender id and reads the actions that a notification asks for.
 */
public class GcmNotificationHandler {

    /**
     * Launch extra naming the GcmAction that an opened notification asks for.
     */
    public static final String ACTION_EXTRA = "gcm_action";

    /**
     * Static, so every handler instance shares it; the application sets it at startup.
     */
    private static SenderIdProvider senderIdProvider;

    public static void setSenderIdProvider(SenderIdProvider provider) {
        senderIdProvider = provider;
    }

    /**
     * Gets a push token for the sender id off the main thread and keeps it.
     */
    public void register() {
        new Task() {
            @Override
            protected void doWork() throws Exception {
                // Uses the application instance as context, never an activity, so the token
                // request does not depend on any screen.
                String token = InstanceID.getInstance(BreezyApplication.getInstance())
                        .getToken(senderIdProvider.getSenderId(), "GCM");
                // Stored in file BREEZY_GCM under key token; each later register overwrites it.
                AppPreferences.putString("BREEZY_GCM", "token", token);
            }
        }.execute();
    }

    public static boolean isActionRequested(Bundle extras, GcmAction action) {
        // The extra must equal action.name() exactly, case included; null extras or an absent
        // extra give false.
        return extras != null && action.name().equals(extras.getString(ACTION_EXTRA));
    }
}
