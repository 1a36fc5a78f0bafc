/*
 * Stand-in for Flurry's FlurryAgent (com.flurry.android), an analytics service that cannot be had
 * here. It sends nothing anywhere and keeps nothing: the app's calls only have to succeed.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void onStartSession(Context context, String key) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setAge(int userAge) {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}
