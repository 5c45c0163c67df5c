// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (no Play services here).
package com.google.android.gms.common.api;

/** Receives the result of a pending Play services call. */
public interface ResultCallback<R> {
    void onResult(R result);
}
