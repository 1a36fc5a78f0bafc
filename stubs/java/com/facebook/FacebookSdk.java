/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook), a sign-in service that cannot be had
 * here. Initialising only records the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
