// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (no Play services here).
package com.google.android.gms.auth.api.signin;

/**
 * Options of Google sign-in. The stand-in sign-in screen always hands back the whole account the
 * user gives, so the requested scopes change nothing.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
