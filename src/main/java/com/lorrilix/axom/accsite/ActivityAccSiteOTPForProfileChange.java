package com.lorrilix.axom.accsite;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP step of a profile change the server holds back ("0210", e.g. a new mobile number). The
 * caller sets apiResponseListener (and file for a photo upload) and passes extras "name",
 * "mobile", "otp_text" and "request_code". With the OTP the same UPDATE_PROFILE is sent again as
 * request_code says (4 photo removal, 10 multipart photo upload, else a plain update); the reply
 * goes to apiResponseListener with that request code and the screen closes; a wrong OTP ("0211")
 * is said here instead.
 */
public class ActivityAccSiteOTPForProfileChange extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    /** Receives the reply of the repeated update; set by the caller before starting. */
    public static ApiResponseListener apiResponseListener;
    /** Cropped photo of a multipart update (request code 10); set by the caller before starting. */
    public static File file;

    private EditText otpET;
    private ProgressDialog progressDialog;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        requestCode = getIntent().getIntExtra("request_code", 0);
        ((TextView) findViewById(R.id.tv_otp_message)).setText(getIntent().getStringExtra("otp_text"));
        otpET = findViewById(R.id.et_otp);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
    }

    @Override
    public void onClick(View v) {
        String otp = otpET.getText().toString().trim();
        if (otp.length() == 0) {
            AppUtils.showToast(this, getString(R.string.otp_enter));
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", getIntent().getStringExtra("mobile"));
        params.put("first_name", getIntent().getStringExtra("name"));
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("otp", otp);
        progressDialog.show();
        String path = ApiConstants.API_ADDRESS.UPDATE_PROFILE.path;
        if (requestCode == 10 && file != null) {
            ApiCall.getInstance().makeMultiPartRequest(this, path, file, params, this, "ProfileOtp", requestCode);
        } else {
            if (requestCode == 4) {
                params.put("isRemoveImage", "1");
            }
            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "examplevendor");
            header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(this, path, params, header, this, "ProfileOtp", requestCode);
        }
    }

    @Override
    public void onResponse(String response, int code) throws IOException {
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            // A wrong OTP ("0211") is said here and the user may type it again.
            if (object.getString("error_code").equals("0211")) {
                AppUtils.showToast(this, object.getString("error_string"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (apiResponseListener != null) {
            apiResponseListener.onResponse(response, requestCode);
        }
        finish();
    }

    @Override
    public void onError(String error, int code) {
        progressDialog.dismiss();
        if (apiResponseListener != null) {
            apiResponseListener.onError(error, requestCode);
        }
        finish();
    }
}
