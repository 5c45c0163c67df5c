// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback (no Twitter SDK here).
package com.twitter.sdk.android.core;

/** Answer of a Twitter call. */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
