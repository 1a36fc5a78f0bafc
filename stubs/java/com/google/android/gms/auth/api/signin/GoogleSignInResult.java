/*
 * Stand-in for Google Play services' GoogleSignInResult (com.google.android.gms.auth.api.signin):
 * a successful sign-in holds its account, a failed one none.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The account, or null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
