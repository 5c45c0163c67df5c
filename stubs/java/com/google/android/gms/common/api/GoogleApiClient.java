// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (no Play services,
// no network here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

/**
 * A client of the APIs it was built with. An auto-managed client (enableAutoManage) counts as
 * connected from the start: the stand-in APIs have nothing remote to connect to.
 */
public class GoogleApiClient {

    /** Told when a client connects or its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a client cannot connect. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Set<Api<?>> apis;
    private final boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new HashSet<>(builder.apis);
        connected = builder.autoManage != null;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public static final class Builder {

        private final Context context;
        private final Set<Api<?>> apis = new HashSet<>();
        private FragmentActivity autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        /** Ties the client to the activity's life; a connection failure would go to the listener. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = activity;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
