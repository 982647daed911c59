// Stand-in for the Facebook SDK's CallbackManager: activity results are handed to it. The
// stand-in sign-in opens no activity, so it never has a result of its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
