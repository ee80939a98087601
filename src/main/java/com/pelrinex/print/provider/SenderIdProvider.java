/*
 * Supplies the sender id used when registering for push messages.
 */
package com.pelrinex.print.provider;

/**
 * The sender id that push registration asks a token for.
 */
public interface SenderIdProvider {
    String getSenderId();
}
