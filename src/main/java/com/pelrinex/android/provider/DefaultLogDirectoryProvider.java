package com.pelrinex.android.provider;

/**
 * Provides information about the log directory used in the app configuration
 */

public class DefaultLogDirectoryProvider implements com.pelrinex.print.provider.LogDirectoryProvider
{
    @Override
    public String getLogDirectory()
    {
        // Only a fixed path string; nothing here creates the directory or checks that it exists.
        return "/breezy/airwatch/logs";
    }
}
