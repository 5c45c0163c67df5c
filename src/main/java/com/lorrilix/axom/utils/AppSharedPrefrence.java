package com.lorrilix.axom.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session, in one SharedPreferences file.
 */
public class AppSharedPrefrence {

    private static final String PREF_NAME = "axom_prefs";

    /** Keys of the stored values. */
    public interface PREF_KEY {
        String OTP_SESSION_ID = "otp_session_id";
        String USER_PROFILE_INFO = "user_profile_info";
        String USER_ID = "user_id";
        String VC_ID = "vc_id";
        String DEVICE_TOKEN = "device_token";
        String FB_TOKEN = "fb_token";
        String TWITTER_TOKEN = "twitter_token";
        String EMAIL = "email";
        String IS_EMAIL_VERIFIED = "is_email_verified";
        String OTP_MESSAGE_CHILD = "otp_message_child";
        String OTP_MESSAGE_PARENT = "otp_message_parent";
        String OTP_MESSAGE_CODE = "otp_message_code";
        String DEN_VC_ID_DEVICE_LIST_RESPONSE = "den_vc_id_device_list_response";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Stores value; null removes the key.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static int getImageSize(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putImageSize(Context context, String key, int size) {
        prefs(context).edit().putInt(key, size).apply();
    }

    /**
     * Forgets the session, the profile and every setting, as at sign-out.
     */
    public static void clearAllPrefs(Context context) {
        prefs(context).edit().clear().apply();
    }
}
