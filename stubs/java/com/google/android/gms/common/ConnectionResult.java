/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): how a
 * connection or availability check came out. The stand-in GoogleApiClient never fails to connect.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
