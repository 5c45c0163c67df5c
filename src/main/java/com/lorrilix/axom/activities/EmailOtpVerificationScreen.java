/*
 * Runs the e-mail OTP step on AccSitePostActivity: both buttons post to the same VERIFY_EMAIL
 * path, and the request code tells the reply apart. Posting, the progress dialog, the session
 * header and error toasts all come from the base class, so onSuccess only ever sees replies whose
 * error_code is "200".
 */
package com.lorrilix.axom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.accsite.AccSitePostActivity;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the e-mail address a sign-up gave (pref EMAIL) with the OTP sent to it. A verified
 * address is stored as IS_EMAIL_VERIFIED "1" and the user goes on to MainActivity.
 */
public class EmailOtpVerificationScreen extends AccSitePostActivity implements View.OnClickListener {

    /**
     * These codes go out with post and come back to onSuccess, which tells a resend reply from a
     * verify reply by them alone.
     */
    private static final int VERIFY = 1;
    private static final int RESEND = 2;

    private EditText otpET;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Read once here and shown through the email_otp_message format argument; the address
        // itself is never sent, because the server works from the session.
        email = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.EMAIL);
        ((TextView) findViewById(R.id.tv_otp_message)).setText(getString(R.string.email_otp_message, email));
        ((TextView) findViewById(R.id.tv_submit)).setText(R.string.email_verify);
        otpET = findViewById(R.id.et_otp);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so both branches share it; the resend branch posts it empty.
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_submit:
                String otp = otpET.getText().toString().trim();
                if (otp.length() == 0) {
                    AppUtils.showToast(this, getString(R.string.otp_enter));
                    // Returning here skips post, so no progress dialog opens and no request goes
                    // out for an empty OTP.
                    return;
                }
                params.put("otp", otp);
                post(ApiConstants.API_ADDRESS.VERIFY_EMAIL.path, params, "lorrilix", "EmailOtp", VERIFY);
                break;
            case R.id.tv_resend:
                // Without an OTP the server sends a new one to the profile's e-mail.
                post(ApiConstants.API_ADDRESS.VERIFY_EMAIL.path, params, "lorrilix", "EmailOtp", RESEND);
                break;
        }
    }

    @Override
    protected void onSuccess(JSONObject object, String response, int requestCode) throws JSONException {
        // A resend only shows the server's msg_string and keeps the screen open for the new code.
        if (requestCode == RESEND) {
            AppUtils.showToast(this, object.getString("msg_string"));
            return;
        }
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.IS_EMAIL_VERIFIED, "1");
        // The whole verified reply replaces the stored profile, as the card / NSC OTP step does.
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
