// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken (no Twitter SDK here).
package com.twitter.sdk.android.core;

/** The OAuth token and secret of one sign-in. */
public class TwitterAuthToken {

    private final String token;
    private final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "token=" + token + ",secret=" + secret;
    }
}
