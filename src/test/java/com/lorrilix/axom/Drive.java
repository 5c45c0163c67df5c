package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.axom.accsite.ActivityAccSiteOTP;
import com.lorrilix.axom.accsite.ActivityVCId;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user does, against the backend replacement; the tests' one helper. */
public final class Drive {

    private Drive() {
    }

    /** Runs the main looper (where Volley answers) and its clock until done holds; fails after 15 s. */
    public static void until(BooleanSupplier done) {
        until("", done);
    }

    /** until, saying what timed out. */
    public static void until(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes the app run as the device with this ANDROID_ID (the server tells devices apart by it). */
    public static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Visible texts under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Taps the visible TextView under root showing text: a list row through its list, else the view. */
    public static void tap(View root, String text) {
        try {
            tapText(root, text);
        } catch (Tapped done) {
            return;
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static void tapText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            if (root.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) root.getParent();
                int position = list.getPositionForView(root);
                list.performItemClick(root, position, list.getItemIdAtPosition(position));
            } else {
                root.performClick();
            }
            throw new Tapped();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Ends the search of tapText once it tapped. */
    private static class Tapped extends RuntimeException {
    }

    /** Clicks and returns the toast the answer shows. */
    public static String toastOf(Activity a, int id) {
        int before = ShadowToast.shownToastCount();
        click(a, id);
        until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity a starts, waiting for the server's answer. */
    public static Intent next(Activity a) {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The OTP last sent to a mobile number or e-mail address (the backend's outbox). */
    public static String otp(String to) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("axom.backend.outbox", "target/backend-outbox.log")));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(to + " ")) {
                return lines.get(i).substring(to.length() + 1).trim();
            }
        }
        throw new AssertionError("no OTP sent to " + to);
    }

    /** Enters the OTP sent to `to` on the OTP screen and returns where it goes on. */
    public static Intent verify(Intent otpScreen, String to) throws Exception {
        ActivityAccSiteOTP otp = start(ActivityAccSiteOTP.class, otpScreen);
        type(otp, R.id.et_otp, otp(to));
        click(otp, R.id.tv_submit);
        return next(otp);
    }

    /** Signs a free card up on this device (check, name and mobile, OTP); returns where the OTP screen goes on. */
    public static Intent signUp(String card, String name, String mobile) throws Exception {
        ActivityVCId vc = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        type(vc, R.id.vcid_editText, card);
        click(vc, R.id.check_VC_ID_btn);
        until(() -> shown(vc, R.id.down_layout));
        type(vc, R.id.name_txt, name);
        type(vc, R.id.mobile_txt, mobile);
        click(vc, R.id.submit_btn);
        return verify(next(vc), mobile);
    }

    /** The stored profile's result (USER_PROFILE_INFO). */
    public static JSONObject profile() throws Exception {
        return new JSONObject(AppSharedPrefrence.getString(RuntimeEnvironment.getApplication(),
                AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result");
    }

    /** Opens the hub and taps a drawer entry (5 vouchers, 6 privacy policy, 8 reminders, 9 languages). */
    public static MainActivity openFromDrawer(int entry) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.lv_drawer)).performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** POSTs the params as a form straight to a backend path with the session header and parses the reply. */
    public static JSONObject call(String path, String session, String... params) throws Exception {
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

    /** Signs a free card up on the backend alone (no screens) with this mobile and the OTP from the outbox; the reply. */
    public static JSONObject signInReply(String card, String mobile) throws Exception {
        String device = "test-" + card + "_axom";
        call("densigup", "", "vcnumber", card, "mobile", mobile, "first_name", "Tester", "device_id", device);
        return call("verify_otp", "", "vcnumber", card, "device_id", device, "otp", otp(mobile));
    }

    /** signInReply's session id. */
    public static String signIn(String card, String mobile) throws Exception {
        return signInReply(card, mobile).getString("session_id");
    }
}
