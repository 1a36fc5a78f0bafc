/*
 * Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity), a sign-in
 * service that cannot be had here. authorize signs in the user the settings saydilse.twitter.id
 * (a number) and saydilse.twitter.name give, making it the active session, and answers success on
 * the main thread; with no id set it answers failure. requestEmail answers that user's
 * saydilse.twitter.email, or failure when none is set or the session is not that user's. No
 * activity is started, so onActivityResult has nothing to handle.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final Handler main = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Long id = settingId();
                if (id == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    return;
                }
                TwitterSession session = new TwitterSession(id, setting("saydilse.twitter.name"));
                Twitter.getSessionManager().setActiveSession(session);
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Long id = settingId();
                String email = setting("saydilse.twitter.email");
                if (session == null || id == null || session.getId() != id) {
                    callback.failure(new TwitterException("The session is not signed in."));
                } else if (email == null) {
                    callback.failure(new TwitterException("The user has no e-mail address to share."));
                } else {
                    callback.success(new Result<String>(email));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Long settingId() {
        String id = setting("saydilse.twitter.id");
        if (id == null) {
            return null;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String setting(String key) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? null : value;
    }
}
