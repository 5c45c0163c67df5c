// Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (GCM is discontinued;
// no Play services here).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives push messages: each intent the service is started with is one message. Its extras are
 * the data bundle, its "from" extra the sender; onStartCommand hands them to onMessageReceived on a
 * worker thread, as GCM does.
 */
public abstract class GcmListenerService extends Service {

    public GcmListenerService() {
    }

    /** Called for each incoming message with its sender and data. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        final Bundle data = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!data.isEmpty()) {
                    onMessageReceived(from, data);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
