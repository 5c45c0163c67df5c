// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (no Twitter SDK,
// no network here; the login page is stubs.signin.SignInActivity).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

import stubs.signin.SignInAccount;
import stubs.signin.SignInActivity;

/**
 * Twitter sign-in: authorize starts the sign-in screen for result with request code 140;
 * onActivityResult answers the callback: success with a session of the account given (its id
 * must be a number, the user name is the name given, "" when none), failure when there is none.
 */
public class TwitterAuthClient {

    /** Twitter Kit's default authorization request code. */
    private static final int AUTH_REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(SignInActivity.newIntent(activity, "Twitter"), AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || callback == null)
            return;
        Callback<TwitterSession> answer = callback;
        callback = null;
        SignInAccount account = SignInAccount.fromResult(resultCode, data);
        if (account == null) {
            answer.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        long id;
        try {
            id = Long.parseLong(account.id.trim());
        } catch (NumberFormatException e) {
            answer.failure(new TwitterException("Authorization failed, user id is not a number: " + account.id));
            return;
        }
        TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        answer.success(new Result<TwitterSession>(new TwitterSession(token, id, account.name != null ? account.name : "")));
    }
}
