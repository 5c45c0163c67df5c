// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result (no Twitter SDK here).
package com.twitter.sdk.android.core;

/** A successful Twitter answer. */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
