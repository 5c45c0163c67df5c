// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (no Facebook SDK, no network here;
// the login page is stubs.signin.SignInActivity).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import stubs.signin.SignInAccount;
import stubs.signin.SignInActivity;

/**
 * Facebook login: starts the sign-in screen for result with request code 64206; the result comes
 * back through CallbackManager.onActivityResult to the registered callback, onSuccess with a
 * token of the account given, onCancel when there is none.
 */
public class LoginManager {

    /** The SDK's login request code (0xface). */
    static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                SignInAccount account = SignInAccount.fromResult(resultCode, data);
                if (account == null) {
                    callback.onCancel();
                    return;
                }
                currentAccessToken = new AccessToken(account);
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
        });
    }

    /** Starts the sign-in screen; the permissions are not asked for separately here. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.newIntent(activity, "Facebook"), LOGIN_REQUEST_CODE);
    }

    /** Forgets the current login. */
    public void logOut() {
        currentAccessToken = null;
    }
}
