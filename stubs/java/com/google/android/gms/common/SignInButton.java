/*
 * Stand-in for Google Play services' SignInButton (com.google.android.gms.common), a sign-in service
 * that cannot be had here: a plain clickable view (inflated from layouts) that records its size and
 * scopes; the app's own click listener starts the sign-in.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends FrameLayout {

    public static final int SIZE_ICON_ONLY = 2;

    private int size;
    private Scope[] scopes;

    public SignInButton(Context context) {
        super(context);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setScopes(Scope[] scopes) {
        this.scopes = scopes;
    }
}
