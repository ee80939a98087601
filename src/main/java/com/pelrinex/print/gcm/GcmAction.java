/*
 * Names the actions that a push notification can request; only one exists.
 */
package com.pelrinex.print.gcm;

/**
 * Actions that a push notification asks the app to take when it is opened.
 */
public enum GcmAction {
    VIEW_INBOUND_FAX_DOCUMENT
}
