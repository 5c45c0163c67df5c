/*
 * Exercises push handling under Robolectric, using the shared sign-in helpers and the app's
 * request queue. register starts RegistrationIntentService and blocks until its
 * update_device_token request finishes. The stored DEVICE_TOKEN is then either compared with the
 * InstanceID token or expected to stay empty. The message tests feed intents straight into
 * MyGcmListenerService and read the posted notifications back from the shadow NotificationManager.
 * The last test calls NotificationReceiver.onReceive directly and watches the broadcast it sends.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.signIn;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.volley.RequestQueue;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.gcm.MyGcmListenerService;
import com.lorrilix.axom.gcm.RegistrationIntentService;
import com.lorrilix.axom.receivers.NotificationReceiver;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Push: token registration (UPDATE_DEVICE_TOKEN), incoming messages and the STOPACTION receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the service as Splash does and waits until its UPDATE_DEVICE_TOKEN request is answered. */
    private void register(String session) throws Exception {
        // The service runs under whatever session is stored here, and the refusal test stores an
        // unknown id to get a rejected request.
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, session);
        // A one-element array lets the listener lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] done = new boolean[1];
        NexgTvApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only the finished event of a request whose URL ends in update_device_token counts,
            // so other traffic on the queue does not end the wait; a failed reply still counts,
            // because Volley reports REQUEST_FINISHED for errors too.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("update_device_token")) done[0] = true;
        });
        Robolectric.buildService(RegistrationIntentService.class, new Intent(context, RegistrationIntentService.class))
                .create().startCommand(0, 1);
        until(() -> done[0]);
        // If the wait ended without that request finishing, this assertion fails the test.
        assertTrue(done[0]);
    }

    @Test
    public void tokenIsRegisteredAndStored() throws Exception {
        register(signIn("3000000803", "9811000803"));
        // Asks InstanceID for the token for the default sender id and the GCM scope, and the
        // stored DEVICE_TOKEN must equal it.
        String token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN));
    }

    @Test
    public void tokenRefusedIsNotStored() throws Exception {
        register("no-such-session");
        // With an unknown session the token is refused, and DEVICE_TOKEN must read back empty, so
        // nothing was saved.
        assertEquals("", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN));
    }

    @Test
    public void aPayloadPostsANotificationThatOpensTheAsset() throws Exception {
        // This intent has a message but no payload extra, so it must post nothing; a short pause
        // stands in for a wait because there is no event to wait for.
        Intent plain = new Intent().putExtra("from", "axom-sender").putExtra("message", "no payload");
        Robolectric.buildService(MyGcmListenerService.class, plain).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Thread.sleep(200);
        assertEquals(0, shadowOf(manager).size());

        Intent push = new Intent().putExtra("from", "axom-sender").putExtra("payload",
                "{\"alert\":\"Live now\",\"title\":\"Axom News\",\"assetcode\":\"ch_axom_news\",\"asset_type\":\"livetv\",\"push_id\":\"p1\"}");
        // The controller is kept so the same service instance can take the next message under a
        // new start id.
        ServiceController<MyGcmListenerService> service = Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 2);
        until(() -> shadowOf(manager).size() > 0);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Axom News", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the content intent is what a tap would launch, so its component
        // and extras show which asset opens.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ch_axom_news", open.getStringExtra("code"));
        assertEquals("livetv", open.getStringExtra("asset_type"));
        assertEquals("p1", open.getStringExtra("push_id"));

        // the service's next message, with no asset, opens none
        Thread.sleep(2);
        // This payload has an alert and a title but no assetcode, asset_type or push_id.
        service.withIntent(new Intent().putExtra("payload", "{\"alert\":\"New season\",\"title\":\"Axom\"}")).startCommand(0, 3);
        until(() -> shadowOf(manager).size() > 1);
        List<String> codes = new ArrayList<>();
        for (Notification m : shadowOf(manager).getAllNotifications()) codes.add(shadowOf(m.contentIntent).getSavedIntent().getStringExtra("code"));
        // At least one of the two notifications must carry no code extra, and the list is printed
        // on failure to show what each one held.
        assertTrue(codes.toString(), codes.contains(null));
    }

    @Test
    public void stopActionIsBroadcastOnceWithItsCode() {
        final List<String> codes = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each STOPACTION broadcast adds its offlineCode here, so the list's length counts
                // the broadcasts.
                codes.add(intent.getStringExtra("offlineCode"));
            }
        }, new IntentFilter("STOPACTION"), Context.RECEIVER_NOT_EXPORTED);
        // as the notification's explicit intent reaches it
        new NotificationReceiver().onReceive(context,
                new Intent(context, NotificationReceiver.class).setAction("STOPACTION").putExtra("offlineCode", "mv_7"));
        // Idling the main looper delivers the pending broadcast to the registered receiver before
        // the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[mv_7]", codes.toString());
        // The first broadcast the application recorded has no component, so it is matched by its
        // action rather than aimed at a class.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getComponent());
    }
}
