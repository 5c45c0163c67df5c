// Stand-in for Google Play services' com.google.android.gms.plus.Account (no Play services here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** The signed-in Google account. */
public interface Account {

    /** The e-mail of the account last signed in ("" when it has none), or null when none is. */
    String getAccountName(GoogleApiClient client);
}
