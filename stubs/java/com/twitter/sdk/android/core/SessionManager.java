/*
 * Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android.core): keeps the active session.
 */
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private volatile T activeSession;

    /** The active session, or null when nobody is signed in. */
    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
