// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (no Twitter SDK here).
package com.twitter.sdk.android.core;

/** A signed-in Twitter user. */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long id;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long id, String userName) {
        this.authToken = authToken;
        this.id = id;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
