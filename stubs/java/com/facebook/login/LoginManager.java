/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), a sign-in service that cannot be
 * had here. A login signs in the user whose id the setting saydilse.facebook.id gives, with a new
 * access token, and reports it to the callback last registered: onSuccess, posted to the main
 * thread (so a callback registered right after the login call still gets it), or onCancel when no
 * id is set.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> target = callback;
                if (target == null) {
                    return;
                }
                String id = System.getProperty("saydilse.facebook.id");
                if (id == null || id.isEmpty()) {
                    target.onCancel();
                    return;
                }
                currentAccessToken = new AccessToken(UUID.randomUUID().toString(), id);
                target.onSuccess(new LoginResult(currentAccessToken));
            }
        });
    }
}
