/*
 * Supplies the host app's application id and debug flag to the SDK.
 */
package com.pelrinex.print.provider;

/**
 * Identifies the app that uses the print SDK; the application id goes with the sign-in request.
 */
public interface AppSettings {
    String getApplicationId();

    boolean isDebug();
}
