package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.lorrilix.axom.accsite.ActivityAccSiteOTP;
import com.lorrilix.axom.accsite.ActivityVCId;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the sign-in and profile screens as a user does, against the backend replacement. */
public final class Drive {

    private Drive() {
    }

    /** Runs the main looper (where Volley answers) until done holds; fails after 10 s. */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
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
}
