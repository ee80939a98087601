package com.pelrinex.android.provider;

import com.pelrinex.print.provider.AppSettings;

/**
 * This class provides identification information for the app project
 */

public class AppIdentity implements AppSettings
{
    @Override
    public String getApplicationId()
    {
        // The application id is a fixed literal and does not come from the build.
        return "com.pelrinex.work.airwatch";
    }

    @Override
    public boolean isDebug()
    {
        // Always false, whatever build this runs in.
        return false;
    }
}
