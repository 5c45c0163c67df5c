package com.lorrilix.axom.activities;

import static com.lorrilix.axom.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up profile (SCOPE job 3): SignUpActivity, DatePickerFragment, e-mail OTP, Facebook stand-in. */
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

    @Test
    public void nameAndBirthDateReachMain() throws Exception {
        device("dev-dob");
        signUp("3000000511", "Temp", "9811500511");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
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
    public void anUnverifiedEmailIsVerifiedByItsOtp() throws Exception {
        device("dev-email");
        signUp("3000000512", "Temp", "9811500512");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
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
        device("dev-fb");
        signUp("3000000513", "Temp", "9811500513");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(signUp);

        // No account given: the login is cancelled.
        click(signUp, R.id.iv_fb);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(64206, login.requestCode);
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.fb_login_cancel), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(signUp, R.id.iv_fb);
        login = shadow.getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(stubs.signin.SignInActivity.class, login.intent).setup().get();
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("id")).setText("fb-4711");
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("name")).setText("Rupam Bora");
        signIn.getWindow().getDecorView().findViewWithTag("ok").performClick();
        shadow.clearNextStartedActivities();
        shadow.receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

        assertEquals(MainActivity.class.getName(), className(next(signUp)));
        assertEquals("Rupam Bora", profile().getString("first_name"));
        assertEquals("fb-4711", profile().getString("fb_id"));
    }
}
