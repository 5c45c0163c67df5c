package com.lorrilix.axom.activities;

import static com.lorrilix.axom.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.lorrilix.axom.R;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppSharedPrefrence.PREF_KEY;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up profile: SignUpActivity, DatePickerFragment, e-mail OTP, Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopQueue() {
        NexgTvApplication.getInstance().getRequestQueue().stop();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Signs the card up on a device of its own (mobile 98115 and the card's last five digits) and opens the profile screen. */
    private static SignUpActivity signedUp(String card) throws Exception {
        device("dev-" + card);
        signUp(card, "Temp", "98115" + card.substring(5));
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    @Test
    public void nameAndBirthDateReachMain() throws Exception {
        SignUpActivity signUp = signedUp("3000000511");
        type(signUp, R.id.et_name, "Priya Gogoi");
        click(signUp, R.id.et_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("12 May 1990", ((EditText) signUp.findViewById(R.id.et_dob)).getText().toString());

        click(signUp, R.id.fl_go_to_next);
        assertEquals(MainActivity.class.getName(), className(next(signUp)));
        assertEquals("1990-05-12", profile().getString("dob"));
        assertEquals("Priya Gogoi", profile().getString("first_name"));
    }

    @Test
    public void theBirthDatePickerOutlivesARotation() {
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class).setup();
        click(signUp.get(), R.id.et_dob);
        signUp.recreate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("02 January 1991", ((EditText) signUp.get().findViewById(R.id.et_dob)).getText().toString());
    }

    @Test
    public void anUnverifiedEmailIsVerifiedByItsOtp() throws Exception {
        SignUpActivity signUp = signedUp("3000000512");
        type(signUp, R.id.et_name, "Manab Das");
        type(signUp, R.id.et_email, "manab@example.in");
        click(signUp, R.id.fl_go_to_next);
        EmailOtpVerificationScreen email = start(EmailOtpVerificationScreen.class, next(signUp));

        String sent = otp("manab@example.in");
        type(email, R.id.et_otp, sent.equals("111111") ? "222222" : "111111");
        assertEquals("Wrong OTP, please try again.", toastOf(email, R.id.tv_submit));
        type(email, R.id.et_otp, sent);
        click(email, R.id.tv_submit);
        assertEquals(MainActivity.class.getName(), className(next(email)));
        assertEquals("1", AppSharedPrefrence.getString(context, PREF_KEY.IS_EMAIL_VERIFIED));
        assertEquals("1", profile().getString("isEmailVerified"));
    }

    @Test
    public void facebookStandInFillsAndPostsTheProfile() throws Exception {
        SignUpActivity signUp = signedUp("3000000513");
        ShadowActivity shadow = shadowOf(signUp);

        // No account given: the login is cancelled.
        click(signUp, R.id.iv_fb);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(64206, login.requestCode);
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.fb_login_cancel), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(signUp, R.id.iv_fb);
        signInAs(shadow, "id", "fb-4711", "name", "Rupam Bora");

        assertEquals(MainActivity.class.getName(), className(next(signUp)));
        assertEquals("Rupam Bora", profile().getString("first_name"));
        assertEquals("fb-4711", profile().getString("fb_id"));
    }

    @Test
    public void googleStartsOnThePermissionGrantAndItsVouchedEmailNeedsNoOtp() throws Exception {
        SignUpActivity signUp = signedUp("3000000514");
        ShadowActivity shadow = shadowOf(signUp);
        click(signUp, R.id.iv_google_plus);
        assertEquals(215, shadow.getNextStartedActivityForResult().requestCode); // asks GET_ACCOUNTS
        shadowOf(signUp.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signUp.onRequestPermissionsResult(215, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        signInAs(shadow, "id", "g-5140", "name", "Anjali Saikia", "email", "anjali@example.in");

        assertEquals(MainActivity.class.getName(), className(next(signUp)));
        assertEquals("1", profile().getString("isEmailVerified"));
        assertEquals("anjali@example.in", profile().getString("email"));
    }

    /** Fills the sign-in stand-in the screen started (tag, text pairs), presses OK and hands its answer back. */
    private static void signInAs(ShadowActivity shadow, String... fields) {
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(stubs.signin.SignInActivity.class.getName(), className(login.intent));
        Activity signIn = Robolectric.buildActivity(stubs.signin.SignInActivity.class, login.intent).setup().get();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) signIn.getWindow().getDecorView().findViewWithTag(fields[i])).setText(fields[i + 1]);
        }
        signIn.getWindow().getDecorView().findViewWithTag("ok").performClick();
        shadow.clearNextStartedActivities();
        shadow.receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }
}
