// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (no Facebook SDK here).
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful Facebook login. */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
