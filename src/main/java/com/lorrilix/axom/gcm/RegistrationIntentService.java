/*
 * Obtains a push token for the app's sender id and reports it to the backend, storing it locally
 * only when the backend confirms. onHandleIntent fetches the token into the token field and posts
 * it. onResponse and onError are the callbacks for that post, and onResponse reads the same field
 * to save the token.
 */
package com.lorrilix.axom.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorrilix.axom.R;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService implements ApiResponseListener {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    private String token;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Request a GCM token for the app's sender ID
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks while it contacts the service; IntentService runs onHandleIntent off
            // the main thread.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);


            Log.i(TAG, "GCM Registration Token received");

            if (token != null)
                sendRegistrationToServer(token);


        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }

    }

    /**
     * Sends the GCM registration token to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        HashMap<String, String> postBody = new HashMap<>();

        postBody.put("device_token", token);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "examplecorp");
        // The authorization header comes from the stored OTP session id.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // This service is passed as the listener, and 1 is the request code handed back to it.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_DEVICE_TOKEN.path, postBody,
                headers, this, "", 1);

    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            JSONObject responseJSON = new JSONObject(response);
            // Only an error_code of "200", in any letter case, saves the token. A response without
            // error_code throws and clears the stored token.
            if (responseJSON.getString("error_code").equalsIgnoreCase("200"))
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, token);
        } catch (JSONException e) {
            e.printStackTrace();
            AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, null);
        }

    }

    @Override
    public void onError(String error, int requestCode) {
        // A failed request clears any stored token.
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, null);
    }


}
