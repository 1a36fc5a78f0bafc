/*
 * Stand-in for Flurry's FlurryAgent (com.flurry.android), an analytics service that cannot be had
 * here. It sends nothing anywhere: it keeps every event it is given, in order, in a list that
 * getLoggedEvents() returns, and remembers the key, session state and age it is told.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** One logged event: its name and its parameters (empty when none were given). */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static String apiKey;
    private static boolean logEnabled;
    private static int openSessions;
    private static int age;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void setAge(int userAge) {
        age = userAge;
    }

    public static void logEvent(String eventName) {
        EVENTS.add(new Event(eventName, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(parameters));
        EVENTS.add(new Event(eventName, copy));
    }

    /** Every event logged so far in this process (the live list: a test may clear it). */
    public static List<Event> getLoggedEvents() {
        return EVENTS;
    }
}
