/*
 * Stores and reads a single string, the base API URL, in its own AppPreferences file;
 * PrintServiceClient.send builds every request address from it.
 */
package com.pelrinex.print.api;

import com.pelrinex.print.util.AppPreferences;

/**
 * The print-service address that the last sign-in was made with.
 */
public final class ApiConfig {

    private static final String FILE = "BREEZY_API_CONFIG";
    private static final String BASE_API_URL = "base_api_url";

    private ApiConfig() {
    }

    public static String getBaseApiUrl() {
        return AppPreferences.getString(FILE, BASE_API_URL);
    }

    public static void setBaseApiUrl(String baseApiUrl) {
        // Overwrites any earlier value.
        AppPreferences.putString(FILE, BASE_API_URL, baseApiUrl);
    }
}
