// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM is discontinued;
// no Play services here).
package com.google.android.gms.gcm;

/** GCM constants. */
public final class GoogleCloudMessaging {

    /** Scope of an InstanceID token for GCM messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
