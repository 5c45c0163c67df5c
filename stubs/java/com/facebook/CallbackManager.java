// Stand-in for the Facebook SDK's com.facebook.CallbackManager (no Facebook SDK here; see stubs.signin.SignInActivity).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands activity results to the SDK parts registered for their request codes (LoginManager
 * registers the login code 64206).
 */
public class CallbackManager {

    /** What a registered SDK part does with its result. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Registers what handles the results of requestCode. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Passes a result on; false when nothing is registered for its request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
