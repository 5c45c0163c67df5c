// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (no Play services here).
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient failed to connect. The stand-in client always connects (nothing to reach),
 * so none is ever made; the type exists for OnConnectionFailedListener.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
