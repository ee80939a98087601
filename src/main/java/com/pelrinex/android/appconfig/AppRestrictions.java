/*
 * Reads this app's managed configuration from the platform RestrictionsManager as a Bundle and
 * pulls single string values out of it by key. getAppRestrictions fetches the bundle, and the
 * static getters each read one key from whatever bundle they are given. hasRequiredRestrictions
 * and hasRestrictionsChanged test that bundle. The first checks for non-empty values; the second
 * compares the bundle with the auth key and group stored through AppPreferences under
 * SIGNED_IN_FILE. The class keeps no state of its own, so the change check reports no change only
 * once matching values have been stored under the SIGNED_IN_* keys.
 */
package com.pelrinex.android.appconfig;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrinex.print.util.AppPreferences;
import com.pelrinex.print.util.StringUtils;

/**
 * The managed configuration that the MDM hands to the app; the keys are declared in
 * res/xml/app_restrictions.xml.
 */
public final class AppRestrictions {

    /**
     * Bundle keys read by the getters below; Bundle.getString gives null for a key the
     * configuration does not set.
     */
    public static final String EMAIL = "email";
    public static final String MDM_AUTH_KEY = "mdm_auth_key";
    public static final String MDM_GROUP = "mdm_group";
    public static final String BASE_API_URL = "base_api_url";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";

    /**
     * The preference file and keys that keep the auth key and group of the last sign-in.
     */
    public static final String SIGNED_IN_FILE = "BREEZY_APP_RESTRICTIONS";
    public static final String SIGNED_IN_MDM_AUTH_KEY = "BREEZY_APP_RESTRICTIONS_MDM_AUTH_KEY";
    public static final String SIGNED_IN_MDM_GROUP = "BREEZY_APP_RESTRICTIONS_MDM_GROUP_KEY";

    private AppRestrictions() {
    }

    /**
     * The cast assumes the context can supply RESTRICTIONS_SERVICE; the returned bundle is the one
     * the platform holds for the calling app.
     */
    public static Bundle getAppRestrictions(Context context) {
        RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        return manager.getApplicationRestrictions();
    }

    public static String getEmail(Bundle restrictions) {
        return restrictions.getString(EMAIL);
    }

    public static String getMdmAuthKey(Bundle restrictions) {
        return restrictions.getString(MDM_AUTH_KEY);
    }

    public static String getMdmGroup(Bundle restrictions) {
        return restrictions.getString(MDM_GROUP);
    }

    public static String getBaseApiUrl(Bundle restrictions) {
        return restrictions.getString(BASE_API_URL);
    }

    public static String getFirstName(Bundle restrictions) {
        return restrictions.getString(FIRST_NAME);
    }

    public static String getLastName(Bundle restrictions) {
        return restrictions.getString(LAST_NAME);
    }

    /**
     * E-mail, MDM auth key and base API url are required.
     */
    public static boolean hasRequiredRestrictions(Bundle restrictions) {
        // The null test short-circuits before any getter runs, since each getter calls the bundle
        // directly and would throw on null.
        return restrictions != null && !StringUtils.isEmpty(getEmail(restrictions))
                && !StringUtils.isEmpty(getMdmAuthKey(restrictions))
                && !StringUtils.isEmpty(getBaseApiUrl(restrictions));
    }

    /**
     * Compares the auth key and the group (spaces removed) with those that the last sign-in
     * stored.
     */
    public static boolean hasRestrictionsChanged(Bundle restrictions) {
        // There is no null check here, so the bundle must be non-null, for example already passed
        // through hasRequiredRestrictions.
        String group = getMdmGroup(restrictions);
        if (!StringUtils.isEmpty(group)) {
            // Spaces are stripped from the incoming group only, so "Sales Team" matches a stored
            // "SalesTeam" but not a stored "Sales Team".
            group = group.replaceAll(" ", "");
        }
        // TextUtils.equals treats two nulls as equal, so an unset key with nothing stored counts
        // as unchanged; a difference in either value is enough to report a change.
        return !TextUtils.equals(getMdmAuthKey(restrictions),
                AppPreferences.getString(SIGNED_IN_FILE, SIGNED_IN_MDM_AUTH_KEY))
                || !TextUtils.equals(group,
                AppPreferences.getString(SIGNED_IN_FILE, SIGNED_IN_MDM_GROUP));
    }
}
