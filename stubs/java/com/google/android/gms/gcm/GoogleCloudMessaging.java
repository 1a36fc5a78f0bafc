/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), a push
 * service that cannot be had here. Registering returns this device's token (see InstanceID).
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        return InstanceID.getInstance(context).getToken(senderIds.length > 0 ? senderIds[0] : null, "GCM", null);
    }
}
