// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException (no Twitter SDK here).
package com.twitter.sdk.android.core;

/** A Twitter failure. */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
