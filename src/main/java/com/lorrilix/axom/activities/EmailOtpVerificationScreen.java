package com.lorrilix.axom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the e-mail address a sign-up gave (pref EMAIL) with the OTP sent to it. A verified
 * address is stored as IS_EMAIL_VERIFIED "1" and the user goes on to MainActivity.
 */
public class EmailOtpVerificationScreen extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    private static final int VERIFY = 1;
    private static final int RESEND = 2;

    private EditText otpET;
    private ProgressDialog progressDialog;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        email = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.EMAIL);
        ((TextView) findViewById(R.id.tv_otp_message)).setText(getString(R.string.email_otp_message, email));
        ((TextView) findViewById(R.id.tv_submit)).setText(R.string.email_verify);
        otpET = findViewById(R.id.et_otp);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_submit:
                String otp = otpET.getText().toString().trim();
                if (otp.length() == 0) {
                    AppUtils.showToast(this, getString(R.string.otp_enter));
                    return;
                }
                params.put("otp", otp);
                post(params, VERIFY);
                break;
            case R.id.tv_resend:
                // Without an OTP the server sends a new one to the profile's e-mail.
                post(params, RESEND);
                break;
        }
    }

    private void post(HashMap<String, String> params, int requestCode) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        progressDialog.show();
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.VERIFY_EMAIL.path, params, header, this, "EmailOtp", requestCode);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("error_code").equals("200")) {
                if (requestCode == RESEND) {
                    AppUtils.showToast(this, object.getString("msg_string"));
                    return;
                }
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.IS_EMAIL_VERIFIED, "1");
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                AppUtils.showToast(this, object.getString("error_string"));
            }
        } catch (JSONException e) {
            AppUtils.showToast(this, getString(R.string.network_error));
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            AppUtils.showToast(this, getString(R.string.network_error));
        }
    }
}
