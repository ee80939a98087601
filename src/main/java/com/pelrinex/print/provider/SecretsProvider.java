/*
 * Supplies the API key and secret that OAuthManager sends as client_id and client_secret.
 */
package com.pelrinex.print.provider;

/**
 * The client credentials that the print service accepts from this app.
 */
public interface SecretsProvider {
    String getApiKey();

    String getApiSecret();
}
