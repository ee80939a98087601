/*
 * Stand-in for the GCM client of Google Play services, which no registry here serves: it hands out
 * a registration token for a sender id, the same one for each sender on this install. No push
 * message is ever delivered.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String id = store.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("instance_id", id).apply();
        }
        return id + ":" + scope + ":" + authorizedEntity;
    }
}
