// Stand-in for the Facebook SDK's com.facebook.FacebookCallback (no Facebook SDK here).
package com.facebook;

/** Answer of a Facebook login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
