package com.lorrilix.axom.accsite;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in step that posts its requests with the session header behind a progress dialog. A reply
 * with error_code "200" goes to onSuccess; any other reply shows its error_string, and an
 * unreadable reply or a failed request the network error. Nothing is shown once the screen finishes.
 */
public abstract class AccSitePostActivity extends AppCompatActivity implements ApiResponseListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
    }

    /**
     * Posts params to path with the headers appinventiv (vendor) and authorization (the session);
     * offline, says so instead.
     */
    protected void post(String path, Map<String, String> params, String vendor, String tag, int requestCode) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", vendor);
        header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        progressDialog.show();
        ApiCall.getInstance().makePostRequest(this, path, params, header, this, tag, requestCode);
    }

    /**
     * A "200" reply (object) to the request of requestCode; response is its text.
     */
    protected abstract void onSuccess(JSONObject object, String response, int requestCode) throws JSONException;

    @Override
    public void onResponse(String response, int requestCode) {
        if (isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("error_code").equals("200")) {
                onSuccess(object, response, requestCode);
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
