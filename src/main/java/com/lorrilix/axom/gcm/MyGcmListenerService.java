/*
 * Turns an incoming push message into a system notification. onMessageReceived parses the JSON
 * string under the "payload" key of the message bundle into the instance fields and passes them to
 * sendNotification. sendNotification optionally downloads an image, builds an intent that opens
 * MainActivity with the message's asset details as extras, and posts the notification. The id from
 * generateUniqueId is shared by the pending intent and the notification, so it must be set before
 * either is built. On Android 8.0 and newer a channel is created before posting.
 */
package com.lorrilix.axom.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Set from the clock before each notification and used as both the PendingIntent request code
     * and the notification id, so each message gets its own notification and its own intent extras
     * rather than replacing the previous ones.
     */
    private int uniqueId = 0;

    private String message;
    private String badge;
    private String url;
    private String image;
    private String title = "";

    private String assetcode;
    private String asset_type;
    private String asset_name;
    private String push_id;
    private String push_date;
    private String start_date;
    private String end_date;
    private String push_type;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A message with no bundle or no "payload" string is dropped without a notification.
        if (data != null && data.getString("payload") != null) {
            String payload = data.getString("payload");
            try {
                JSONObject payloadJson = new JSONObject(payload);

                // Each key is read only if present, because getString throws JSONException on a
                // missing key; a key this message lacks keeps nothing of an earlier message.
                message = url = image = assetcode = asset_type = asset_name = push_id = push_date = null;
                title = "";
                if (payloadJson.has("alert"))
                    message = payloadJson.getString("alert");
                if (payloadJson.has("url"))
                    url = payloadJson.getString("url");
                if (payloadJson.has("image"))
                    image = payloadJson.getString("image");
                if (payloadJson.has("title"))
                    title = payloadJson.getString("title");
                if (payloadJson.has("assetcode"))
                    assetcode = payloadJson.getString("assetcode");
                if (payloadJson.has("asset_type"))
                    asset_type = payloadJson.getString("asset_type");
                if (payloadJson.has("asset_name"))
                    asset_name = payloadJson.getString("asset_name");
                if (payloadJson.has("push_id"))
                    push_id = payloadJson.getString("push_id");
                if (payloadJson.has("push_date"))
                    push_date = payloadJson.getString("push_date");
                sendNotification(message, url, image, assetcode,
                        asset_type, asset_name, push_id, push_date, title);
            } catch (JSONException e) {
                // A payload that is not a valid JSON object ends here, and no notification is
                // shown for it.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Any argument may be null; message and title go to the text fields as given.
     */
    private void sendNotification(String message, String url, String image, String assetcode,
                                  String asset_type, String asset_name, String push_id, String push_date,
                                  String title) {
        try {
            // Must run first, because the pending intent and both notify calls read the id it
            // stores.
            generateUniqueId();
            Bitmap bitmap = null;

            // A blank or whitespace-only image address skips the download. Any IOException leaves
            // bitmap null, and the notification is still posted.
            if (image != null && image.trim().length() > 0) {
                try {
                    URL imageUrl = new URL(image);
                    HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // The notification is not built until this download finishes or fails.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            final Intent intent;

            // These extras are what MainActivity receives when the notification is tapped. Keys
            // absent from the payload are stored as null values, and assetcode goes under the key
            // "code".
            Bundle asset = new Bundle();
            asset.putString("url", url);
            asset.putString("code", assetcode);
            asset.putString("asset_type", asset_type);
            asset.putString("asset_name", asset_name);
            asset.putString("push_id", push_id);
            asset.putString("push_date", push_date);
            intent = new Intent(this, MainActivity.class);
            intent.putExtras(asset);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // FLAG_ONE_SHOT lets this intent be sent once. The per-message request code keeps it
            // from matching an earlier notification's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            NotificationCompat.Builder notificationBuilder;
            // The picture layout is chosen from the length of the image string alone, not from
            // whether a bitmap was decoded. An address of five characters or fewer, or none, gets
            // the expandable text layout instead.
            if (image != null && image.length() > 5)
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon()).setContentText(message)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setSound(defaultSoundUri)
                        .setColor(Color.rgb(109, 2, 92))
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap).setSummaryText(message))
                        .setContentIntent(pendingIntent);
            else
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentTitle(title)
                        .setColor(Color.rgb(109, 2, 92))
                        .setSound(defaultSoundUri)
                        .setContentText(message)
                        .setContentIntent(pendingIntent);


            // Android 8.0 and higher need a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


                // On Android 8.0 and newer the channel's importance, not the builder's sound,
                // decides how the notification alerts; low importance posts it without sound.
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel mChannel = new NotificationChannel(
                        "some_channel_id", "Some Channel", importance);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400,
                        500, 400, 300, 200, 400});

                // Creating a channel whose id already exists does not reset settings the user
                // changed, so this runs on every message.
                mNotifyMgr.createNotificationChannel(mChannel);

                // The builder needs the channel id before build(), otherwise the notification is
                // not shown on Android 8.0 and newer.
                notificationBuilder.setChannelId("some_channel_id");
                mNotifyMgr.notify(uniqueId, notificationBuilder.build());

            } else {
                // Issue the notification
                NotificationManager notificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(uniqueId, notificationBuilder.build());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void generateUniqueId() {
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative:
        // for example, 1,700,000,000,000 ms becomes -807,049,216.
        uniqueId = (int) System.currentTimeMillis();
    }

    private int getNotificationIcon() {
        // API level 21 and above gets icon_other; lower levels get icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.icon_other : R.mipmap.icon;
    }

}
