// Stand-in for the Facebook SDK's com.facebook.GraphRequest (no Facebook SDK, no network here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.signin.SignInAccount;

/**
 * The Graph "me" request: answers on the main thread with the fields of the account the access
 * token was given for (id, name, email, birthday, picture {data {url}}), limited to the
 * "fields" parameter when one is set. Fields the account lacks are left out.
 */
public class GraphRequest {

    /** Receives the "me" object. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers the callback later on the main thread. */
    public void executeAsync() {
        final JSONObject me = buildMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject buildMe() {
        SignInAccount account = accessToken.account;
        String fields = parameters.getString("fields");
        try {
            JSONObject me = new JSONObject();
            put(me, fields, "id", account.id);
            put(me, fields, "name", account.name);
            put(me, fields, "email", account.email);
            put(me, fields, "birthday", account.birthday);
            if (account.photoUrl != null && wanted(fields, "picture"))
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", account.photoUrl)));
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    private static void put(JSONObject me, String fields, String name, String value) throws JSONException {
        if (value != null && wanted(fields, name))
            me.put(name, value);
    }

    private static boolean wanted(String fields, String name) {
        if (fields == null)
            return true;
        for (String field : fields.split(","))
            if (field.trim().equals(name))
                return true;
        return false;
    }
}
