/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook). The stand-in LoginManager answers
 * a login without starting an activity, so no activity result is ever its own: onActivityResult
 * handles none and returns false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
