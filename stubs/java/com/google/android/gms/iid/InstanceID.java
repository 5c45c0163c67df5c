// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (discontinued; no Play services,
// no network here).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * The app install's identity. getToken answers one token per install: a random UUID made on
 * first use and kept in the app's SharedPreferences, so it lasts until the app's data is cleared.
 */
public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The install's token (the same for every sender and scope). */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        synchronized (InstanceID.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
