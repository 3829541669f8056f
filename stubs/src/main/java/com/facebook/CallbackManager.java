/*
 * Stand-in for CallbackManager of the Facebook Android SDK. The stand-in's LoginManager answers a
 * sign-in at once, so no result comes back through onActivityResult.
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
