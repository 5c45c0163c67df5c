// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult (no Play services here).
package com.google.android.gms.auth.api.signin;

/** The outcome of a Google sign-in: unsuccessful ones carry no account. */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The signed-in account, or null when the sign-in failed or was cancelled. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
