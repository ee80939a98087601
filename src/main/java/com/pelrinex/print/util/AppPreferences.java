/*
 * Opens private SharedPreferences files by name, using a context stored once by init; any call
 * before init throws on the null context.
 */
package com.pelrinex.print.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preference files of the app, by name.
 */
public final class AppPreferences {

    private static Context context;

    private AppPreferences() {
    }

    public static void init(Context appContext) {
        // The application context is kept so that the static field does not hold on to a passed
        // Activity.
        context = appContext.getApplicationContext();
    }

    public static SharedPreferences get(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String file, String key, String value) {
        get(file).edit().putString(key, value).apply();
    }

    public static String getString(String file, String key) {
        return get(file).getString(key, null);
    }
}
