package com.lorrilix.axom.accsite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.SignUpActivity;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP step of the card / NSC sign-in. ActivityVCId starts it with extra "CODE" (String): "202" when
 * the account exists and this device joins it (the OTP went to the account's mobile), "210" after
 * a new sign-up. A verified OTP stores the session and the profile and goes on as SplashActivity
 * routes: to SignUpActivity while the profile has no name, else to MainActivity.
 */
public class ActivityAccSiteOTP extends AccSitePostActivity implements View.OnClickListener {

    private static final int VERIFY = 1;
    private static final int RESEND = 2;

    private EditText otpET;
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        if (getIntent().getStringExtra("CODE") != null) {
            code = getIntent().getStringExtra("CODE");
        }
        String message = AppSharedPrefrence.getString(this, code.equals("202")
                ? AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CHILD : AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_PARENT);
        ((TextView) findViewById(R.id.tv_otp_message)).setText(message);
        otpET = findViewById(R.id.et_otp);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                String otp = otpET.getText().toString().trim();
                if (otp.length() == 0) {
                    AppUtils.showToast(this, getString(R.string.otp_enter));
                } else {
                    HashMap<String, String> params = accountParams();
                    params.put("otp", otp);
                    post(ApiConstants.API_ADDRESS.VERIFY_OTP.path, params, "examplevendor", "Otp", VERIFY);
                }
                break;
            case R.id.tv_resend:
                post(ApiConstants.API_ADDRESS.RESEND_OTP.path, accountParams(), "examplevendor", "Otp", RESEND);
                break;
        }
    }

    /**
     * The number the OTP was sent for, read from the stored reply of the check or sign-up
     * (vcnumber, or nscnumber for an NSC account), and this device.
     */
    private HashMap<String, String> accountParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject result = new JSONObject(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result");
            if (result.getString("denusertype").equalsIgnoreCase("nsc")) {
                params.put("nscnumber", result.getString("nscnumber"));
            } else {
                params.put("vcnumber", result.getString("vcnumber"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
        params.put("device_model", AppUtils.getDeviceName());
        return params;
    }

    @Override
    protected void onSuccess(JSONObject object, String response, int requestCode) throws JSONException {
        if (requestCode == RESEND) {
            AppUtils.showToast(this, object.getString("msg_string"));
            return;
        }
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, object.getString("session_id"));
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
        String firstName = object.getJSONObject("result").optString("first_name");
        Intent intent = new Intent(this, firstName.trim().length() == 0 ? SignUpActivity.class : MainActivity.class);
        startActivity(intent);
        finish();
    }
}
