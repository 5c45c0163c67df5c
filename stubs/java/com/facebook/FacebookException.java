// Stand-in for the Facebook SDK's com.facebook.FacebookException (no Facebook SDK here).
package com.facebook;

/** A Facebook failure. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
