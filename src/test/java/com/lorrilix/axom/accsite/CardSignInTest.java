/*
 * Drives the card and NSC sign-in screens against the backend. Each test names its device, builds
 * ActivityVCId, types into fields and clicks buttons through the Drive helpers, and then follows
 * the intent each screen starts into the OTP screen or the device list. Sent OTPs are read back
 * with otp(mobile), and verify completes one; outcomes are checked in the stored preferences. The
 * application's request queue is stopped after each test so that queued requests do not run into
 * the next one.
 */
package com.lorrilix.axom.accsite;

import static com.lorrilix.axom.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.SignUpActivity;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppSharedPrefrence.PREF_KEY;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card / NSC sign-in: ActivityVCId, the OTP screen and the device list. */
@RunWith(RobolectricTestRunner.class)
public class CardSignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopQueue() {
        NexgTvApplication.getInstance().getRequestQueue().stop();
    }

    private String pref(String key) {
        return AppSharedPrefrence.getString(context, key);
    }

    @Test
    public void cardSignUpThenOtpStoresTheSession() throws Exception {
        device("dev-signup");
        ActivityVCId vc = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        // Nine digits: the check button refuses them with a toast, and the details panel stays
        // hidden.
        type(vc, R.id.vcid_editText, "300000010");
        assertEquals("Your Card Number must have 10 characters.", toastOf(vc, R.id.check_VC_ID_btn));
        assertFalse(shown(vc, R.id.down_layout));

        type(vc, R.id.vcid_editText, "3000000501");
        click(vc, R.id.check_VC_ID_btn);
        // A ten-digit card passes the check and reveals the name and mobile fields.
        until(() -> shown(vc, R.id.down_layout));
        type(vc, R.id.name_txt, "Anil Deka");
        type(vc, R.id.mobile_txt, "9811500501");
        click(vc, R.id.submit_btn);
        Intent toOtp = next(vc);
        // The OTP screen is reached with CODE "210"; the NSC sign-up below expects the same value.
        assertEquals("210", toOtp.getStringExtra("CODE"));

        ActivityAccSiteOTP otp = start(ActivityAccSiteOTP.class, toOtp);
        assertEquals(pref(PREF_KEY.OTP_MESSAGE_PARENT), ((TextView) otp.findViewById(R.id.tv_otp_message)).getText().toString());
        assertTrue(toastOf(otp, R.id.tv_resend).startsWith("A new OTP has been sent"));
        String sent = otp("9811500501");
        // Picks a six-digit code that differs from the sent one: "222222" if "111111" was sent,
        // otherwise "111111".
        type(otp, R.id.et_otp, sent.equals("111111") ? "222222" : "111111");
        assertEquals("Wrong OTP, please try again.", toastOf(otp, R.id.tv_submit));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // A wrong code stores no session and starts nothing.
        assertEquals("", pref(PREF_KEY.OTP_SESSION_ID));

        type(otp, R.id.et_otp, sent);
        click(otp, R.id.tv_submit);
        assertEquals(MainActivity.class.getName(), next(otp).getComponent().getClassName());
        assertTrue(pref(PREF_KEY.OTP_SESSION_ID).startsWith("s"));
        JSONObject profile = new JSONObject(pref(PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result");
        // The device that signed the card up is recorded as the parent, with the name typed at
        // sign-up.
        assertEquals("parent", profile.getString("den_family"));
        assertEquals("Anil Deka", profile.getString("first_name"));
    }

    @Test
    public void nscNumberWithOrWithoutItsNPrefix() throws Exception {
        device("dev-nsc");
        ActivityVCId vc = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        click(vc, R.id.radioButtonNSC);
        // The number is typed with its leading N, and the USER_ID stored below has the N removed.
        type(vc, R.id.userid_editText, "N4000000501");
        click(vc, R.id.check_USER_ID_btn);
        until(() -> shown(vc, R.id.down_layout_Broadband));
        type(vc, R.id.mob_txt, "9811500601");
        type(vc, R.id.nsc_name_txt, "Juri Saikia");
        click(vc, R.id.submit_btn_broadband);
        assertEquals("210", next(vc).getStringExtra("CODE"));
        assertEquals("4000000501", pref(PREF_KEY.USER_ID));

        // A registered NSC number typed without the N: this device joins it as a child.
        AppSharedPrefrence.clearAllPrefs(context);
        ActivityVCId again = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        click(again, R.id.radioButtonNSC);
        type(again, R.id.userid_editText, "5000000001");
        click(again, R.id.check_USER_ID_btn);
        Intent toOtp = next(again);
        // A number that is already registered goes straight to OTP with CODE "202", with no
        // details panel.
        assertEquals("202", toOtp.getStringExtra("CODE"));
        assertEquals("5000000001", pref(PREF_KEY.USER_ID));
        // The child's own profile has no name yet, so it goes on to the sign-up profile.
        assertEquals(SignUpActivity.class.getName(), verify(toOtp, "9800000003").getComponent().getClassName());
        assertEquals("child", new JSONObject(pref(PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result").getString("den_family"));
    }

    @Test
    public void cardAtItsDeviceLimitListsDevicesAndRemovingOneFreesIt() throws Exception {
        device("dev-limit");
        ActivityVCId vc = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        // This card is at its device limit, so the check opens the device list instead of the OTP
        // screen.
        type(vc, R.id.vcid_editText, "2000000002");
        click(vc, R.id.check_VC_ID_btn);
        AccSiteRegisterDeivceList list = start(AccSiteRegisterDeivceList.class, next(vc));
        ListView devices = list.findViewById(R.id.lv_devices);
        assertEquals(2, devices.getAdapter().getCount());

        // Removing row 1 leads back to ActivityVCId.
        shadowOf(devices).performItemClick(1);
        ActivityVCId check = start(ActivityVCId.class, next(list));
        // The rebuilt check screen may open with its check button hidden; edit_btn brings back the
        // editable card field.
        if (!shown(check, R.id.check_VC_ID_btn)) {
            click(check, R.id.edit_btn);
        }
        type(check, R.id.vcid_editText, "2000000002");
        click(check, R.id.check_VC_ID_btn);
        // With one device freed, the same card now goes to OTP with CODE "202".
        Intent toOtp = next(check);
        assertEquals(ActivityAccSiteOTP.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("202", toOtp.getStringExtra("CODE"));
    }
}
