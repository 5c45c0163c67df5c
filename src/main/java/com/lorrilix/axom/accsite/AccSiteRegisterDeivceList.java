package com.lorrilix.axom.accsite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown when a card or NSC number is already registered on as many devices as it may be
 * (error 2121). Lists those devices from the stored 2121 reply (DEN_VC_ID_DEVICE_LIST_RESPONSE:
 * "devices" and the "vcnumber" or "nscnumber"); tapping one removes it through REMOVE_DEVICE, after
 * which the user checks the number again on ActivityVCId.
 */
public class AccSiteRegisterDeivceList extends AccSitePostActivity implements AdapterView.OnItemClickListener {

    private final List<String> deviceIds = new ArrayList<>();
    /** The card or NSC number whose devices are listed: "vcnumber" or "nscnumber" and its value. */
    private String numberKey = "vcnumber", number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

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
        HashMap<String, String> params = new HashMap<>();
        params.put(numberKey, number);
        params.put("device_id", deviceIds.get(position));
        post(ApiConstants.API_ADDRESS.REMOVE_DEVICE.path, params, "examplevendor", "RemoveDevice", 1);
    }

    @Override
    protected void onSuccess(JSONObject object, String response, int requestCode) {
        AppUtils.showToast(this, getString(R.string.device_removed));
        startActivity(new Intent(this, ActivityVCId.class));
        finish();
    }
}
