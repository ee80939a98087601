/*
 * Answers one question about the running Android version: whether it is API 21 (Lollipop) or
 * later.
 */
package com.pelrinex.print.util;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * A switch inflated with android:theme takes that theme from Lollipop on.
     */
    public static boolean supportsThemedSwitch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
