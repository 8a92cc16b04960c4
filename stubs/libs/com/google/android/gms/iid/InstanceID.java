// Stand-in for Google Play services Instance ID (com.google.android.gms:play-services-iid).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's id and its tokens. This stand-in has no server: the id is made on the device
 * and kept, and a token is derived from the id, the authorized entity and the scope, the same for
 * the same arguments until deleteInstanceID.
 */
public class InstanceID {
    private static final String PREFS = "com.google.android.gms.appid";
    private static InstanceID sInstance;

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public synchronized String getId() {
        String id = mPreferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity) || TextUtils.isEmpty(scope)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return getId() + ":" + UUID.nameUUIDFromBytes((getId() + "|" + authorizedEntity + "|" + scope).getBytes()).toString();
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken(authorizedEntity, scope, null);
    }

    public synchronized void deleteInstanceID() {
        mPreferences.edit().remove("id").apply();
    }
}
