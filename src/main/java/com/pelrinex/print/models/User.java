/*
 * Wraps the user JSON returned by the service and reads individual fields from it on demand.
 */
package com.pelrinex.print.models;

import org.json.JSONObject;

/**
 * The user's record at the print service.
 */
public class User {

    private final JSONObject json;

    public User(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public boolean isCloudRenderingConfigurable() {
        // optBoolean gives false when the key is missing or is not a boolean.
        return json.optBoolean("cloud_rendering_configurable");
    }
}
