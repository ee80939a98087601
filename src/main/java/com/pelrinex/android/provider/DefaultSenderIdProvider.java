/*
 * Supplies the GCM sender id for SenderIdProvider by reading a string resource from the instance
 * that BreezyApplication.getInstance returns.
 */
package com.pelrinex.android.provider;

import com.pelrinex.android.base.BreezyApplication;
import com.pelrinex.work.airwatch.R;

/**
 * Provides the GCM Sender Id
 */

public class DefaultSenderIdProvider implements com.pelrinex.print.provider.SenderIdProvider
{
    @Override
    public String getSenderId()
    {
        return BreezyApplication.getInstance().getString( R.string.gcm_defaultSenderId );
    }
}
