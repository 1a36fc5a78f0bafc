/*
 * Stand-in for Google Play services' InstanceID (com.google.android.gms.iid), a push service that
 * cannot be had here. This device's token is made once (a random UUID) and kept in the app's
 * SharedPreferences file "com.google.android.gms.iid.InstanceID"; every getToken returns it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (!preferences.edit().putString(KEY_TOKEN, token).commit()) {
                    throw new IOException("Cannot keep the instance token");
                }
            }
            return token;
        }
    }
}
