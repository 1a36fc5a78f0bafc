/*
 * Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android), a sign-in service that cannot be had
 * here: the kit handed to Fabric.with, and the session manager that TwitterAuthClient signs in to.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private static final SessionManager<TwitterSession> SESSION_MANAGER = new SessionManager<TwitterSession>();

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return SESSION_MANAGER;
    }
}
