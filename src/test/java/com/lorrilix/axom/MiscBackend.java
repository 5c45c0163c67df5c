package com.lorrilix.axom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.lorrilix.axom.activities.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test plumbing for the misc screens: a signed-in account on the backend replacement, the hub's drawer, waiting. */
final class MiscBackend {

    private MiscBackend() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the hub and taps a drawer entry (5 vouchers, 6 privacy policy, 8 reminders, 9 languages). */
    static MainActivity openFromDrawer(int entry) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.lv_drawer)).performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** POSTs the params as a form to a backend path with the session header and parses the reply. */
    static JSONObject call(String path, String session, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("axom.api.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs a free card (3000000000..999) up with the given mobile, answers the OTP from the outbox; the session id. */
    static String signIn(String card, String mobile) throws Exception {
        String device = "misc-" + card + "_axom";
        call("densigup", "", "vcnumber", card, "mobile", mobile, "first_name", "Misc " + card, "device_id", device);
        List<String> outbox = Files.readAllLines(Paths.get(System.getProperty("axom.backend.outbox", "target/backend-outbox.log")));
        String otp = null;
        for (String line : outbox) {
            if (line.startsWith(mobile + " ")) otp = line.substring(mobile.length() + 1);
        }
        return call("verify_otp", "", "vcnumber", card, "device_id", device, "otp", otp).getString("session_id");
    }
}
