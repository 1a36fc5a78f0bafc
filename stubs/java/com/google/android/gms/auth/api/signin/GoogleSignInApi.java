/*
 * Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin), a
 * sign-in service that cannot be had here. Auth.GoogleSignInApi is the one implementation.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    /** The intent to start for result; the sign-in's answer comes back as that activity result. */
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
