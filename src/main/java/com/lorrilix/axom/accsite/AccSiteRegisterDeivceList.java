package com.lorrilix.axom.accsite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown when a card or NSC number is already registered on as many devices as it may be
 * (error 2121). Lists those devices from the stored 2121 reply (DEN_VC_ID_DEVICE_LIST_RESPONSE:
 * "devices" and the "vcnumber" or "nscnumber"); tapping one removes it through REMOVE_DEVICE, after
 * which the user checks the number again on ActivityVCId.
 */
public class AccSiteRegisterDeivceList extends AppCompatActivity implements AdapterView.OnItemClickListener, ApiResponseListener {

    private final List<String> deviceIds = new ArrayList<>();
    /** The card or NSC number whose devices are listed: "vcnumber" or "nscnumber" and its value. */
    private String numberKey = "vcnumber", number = "";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));

        List<String> names = new ArrayList<>();
        try {
            JSONObject reply = new JSONObject(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.DEN_VC_ID_DEVICE_LIST_RESPONSE));
            if (reply.optString("nscnumber").length() > 0) {
                numberKey = "nscnumber";
            }
            number = reply.optString(numberKey);
            JSONArray devices = reply.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                deviceIds.add(device.getString("device_id"));
                names.add(device.optString("device_model", device.getString("device_id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listView = findViewById(R.id.lv_devices);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(numberKey, number);
        params.put("device_id", deviceIds.get(position));
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "examplevendor");
        header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        progressDialog.show();
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.REMOVE_DEVICE.path, params, header, this, "RemoveDevice", 1);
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
                AppUtils.showToast(this, getString(R.string.device_removed));
                startActivity(new Intent(this, ActivityVCId.class));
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
