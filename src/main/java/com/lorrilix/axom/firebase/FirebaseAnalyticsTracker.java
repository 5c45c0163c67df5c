/*
 * Turns screen, event, player and device details into Firebase Analytics events, each built from a
 * parameter Bundle. getInstance lazily creates one shared FirebaseAnalytics client in a static
 * field and returns a tracker, and every track method logs through that shared client. Each track
 * method catches any exception and only prints its stack trace, so a logging failure never reaches
 * the caller.
 */
package com.lorrilix.axom.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTracker {


    static FirebaseAnalyticsTracker fcmTracker;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized FirebaseAnalyticsTracker getInstance(Context context) {
        try {
            if (mFirebaseAnalytics == null) {

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            }
            // A new tracker is made on every call even when the client already exists; trackers
            // hold no state of their own, so all of them log to the same client.
            fcmTracker = new FirebaseAnalyticsTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If FirebaseAnalytics.getInstance throws, fcmTracker keeps its previous value, which is
        // null when the first call fails.
        return fcmTracker;
    }

    public void trackScreenView(String type, String title) {

        try {

            Bundle params = new Bundle();
            // Concatenating with "" turns a null title into the text "null" for ITEM_ID, while
            // ITEM_NAME receives the null itself.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "" + title);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike the two-argument overload, this logs VIEW_ITEM rather than SELECT_CONTENT and sends
     * no content type.
     */
    public void trackScreenView(String title) {
        try {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "" + title);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackScreenEvent(String action, String label) {
        try {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, label);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, action);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackScreenEventForPlayer(String screenName, String channelname, String channelId, String mediaId) {

        try {

            Bundle params = new Bundle();
            // Player fields map as follows: media id to item id, channel name to item name,
            // channel id to category and screen name to content type.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, mediaId);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, channelname);
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, channelId);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackDevice(String deviceName, String androidVersion) {

        try {

            Bundle params = new Bundle();
            // Uses a custom event name and custom keys rather than Firebase's predefined
            // constants.
            params.putString("Device_Name", deviceName);
            params.putString("Android_Version", androidVersion);
            mFirebaseAnalytics.logEvent("DeviceInfo", params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public enum Target {
        APP
    }
}
