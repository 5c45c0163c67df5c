// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (no Play services,
// no network here; the sign-in page is stubs.signin.SignInActivity).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import stubs.signin.SignInAccount;
import stubs.signin.SignInActivity;

/**
 * Google sign-in: the app starts getSignInIntent for result and hands the returned intent to
 * getSignInResultFromIntent. The account read there becomes the one Plus.PeopleApi and
 * Plus.AccountApi answer from.
 */
public class GoogleSignInApi {

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return SignInActivity.newIntent(client.getContext(), "Google");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        SignInAccount account = SignInAccount.fromIntent(data);
        SignInAccount.setLastGoogle(account);
        return new GoogleSignInResult(account != null ? new GoogleSignInAccount(account) : null);
    }
}
