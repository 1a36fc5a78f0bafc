/*
 * Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common). The
 * services the app uses are the stand-ins in this source tree, present wherever the app is, so the
 * check answers ConnectionResult.SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
