// Stand-in for the Facebook SDK's com.facebook.AccessToken (no Facebook SDK here; see stubs.signin.SignInActivity).
package com.facebook;

import java.util.UUID;

import stubs.signin.SignInAccount;

/** The token of one login, tied to the account given on the sign-in screen. */
public final class AccessToken {

    private final String token = UUID.randomUUID().toString();
    final SignInAccount account;

    public AccessToken(SignInAccount account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + account.id + "}";
    }
}
