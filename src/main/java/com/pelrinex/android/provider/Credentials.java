/*
 * Supplies the API key and secret for the SecretsProvider interface, each returned as a fixed
 * string literal.
 */
package com.pelrinex.android.provider;

import com.pelrinex.print.provider.SecretsProvider;

/**
 * Provides the credentials for making api requests
 */

public class Credentials implements SecretsProvider
{
    @Override
    public String getApiKey()
    {
        return "YOUR_API_KEY";
    }

    @Override
    public String getApiSecret()
    {
        return "YOUR_API_SECRET";
    }
}
