/*
 * A Task whose work sets the print launch state to true, then clears the Zephyr and OAuth
 * preferences on the OAuthManager singleton.
 */
package com.pelrinex.android.session;

import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.task.Task;

public class SessionCleaner extends Task {
    public void doWork() throws Exception {
        OAuthManager.getInstance().setPrintLaunchState(true);

        OAuthManager.getInstance().clearZephyrPreferences();

        OAuthManager.getInstance().clearOAuthPreferences();
    }
}
