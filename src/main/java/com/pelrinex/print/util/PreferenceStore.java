/*
 * Keeps the file size limit and the warning switch in their own preference file; the limit is
 * stored as the text of a double and read back through BigDecimal.
 */
package com.pelrinex.print.util;

import java.math.BigDecimal;

/**
 * The user's print preferences: the file size limit in MB and its warning.
 */
public final class PreferenceStore {

    private static final String FILE = "BREEZY_PREFERENCES";
    private static final String FILE_SIZE_LIMIT = "file_size_limit";
    private static final String FILE_SIZE_WARNING = "file_size_warning_enabled";
    private static final String DEFAULT_FILE_SIZE_LIMIT = "10";

    private PreferenceStore() {
    }

    /**
     * The limit as text for the input, without a trailing ".0": 10.0 gives "10", 1.5 gives "1.5".
     */
    public static String getFileSizeLimit() {
        String limit = AppPreferences.get(FILE).getString(FILE_SIZE_LIMIT, DEFAULT_FILE_SIZE_LIMIT);
        // Double.toString(10.0) stores "10.0", which strips to 1E+1 and prints as "10"; a stored
        // "1.0E7" prints as "10000000", and a stored NaN or Infinity throws NumberFormatException.
        return new BigDecimal(limit).stripTrailingZeros().toPlainString();
    }

    public static void setFileSizeLimit(double limit) {
        AppPreferences.putString(FILE, FILE_SIZE_LIMIT, Double.toString(limit));
    }

    public static boolean isFileSizeWarningEnabled() {
        return AppPreferences.get(FILE).getBoolean(FILE_SIZE_WARNING, true);
    }

    public static void setFileSizeWarningEnabled(boolean enabled) {
        AppPreferences.get(FILE).edit().putBoolean(FILE_SIZE_WARNING, enabled).apply();
    }
}
