// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (no Play services here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import stubs.signin.SignInAccount;

/** The Google account a sign-in gave; absent name or e-mail read as "". */
public class GoogleSignInAccount {

    private final SignInAccount account;

    GoogleSignInAccount(SignInAccount account) {
        this.account = account;
    }

    public String getId() {
        return account.id;
    }

    public String getDisplayName() {
        return account.name != null ? account.name : "";
    }

    public String getEmail() {
        return account.email != null ? account.email : "";
    }

    /** The photo's address, or null when the account has none. */
    public Uri getPhotoUrl() {
        return account.photoUrl != null ? Uri.parse(account.photoUrl) : null;
    }
}
