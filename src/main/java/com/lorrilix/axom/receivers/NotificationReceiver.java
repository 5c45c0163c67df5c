package com.lorrilix.axom.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles only the STOPACTION action and sends it out again as a plain broadcast with its offlineCode.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("STOPACTION".equals(intent.getAction())) {
            String offline_code = intent.getStringExtra("offlineCode");
            context.sendBroadcast(new Intent("STOPACTION").putExtra("offlineCode", offline_code));
        }
    }
}
