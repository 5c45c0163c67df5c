/*
 * Reports whether the device has a connected network through one lazily created shared instance.
 * Each check reads the context's connectivity service afresh, and the instance holds no state of
 * its own.
 */
package com.lorrilix.axom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class NetworkConnection {

    private static NetworkConnection mInstance;

    private NetworkConnection() {
    }

    /**
     * Synchronized so that two threads calling it first cannot each build their own instance.
     */
    public static synchronized NetworkConnection getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkConnection();
        }
        return mInstance;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
