package com.lorrilix.axom.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Addresses of the API server. The base URL is a setting: system property "axom.api.url",
 * loopback by default. Each address is the base URL plus the constant's name in lower case.
 */
public class ApiConstants {

    public static final String BASE_URL = System.getProperty("axom.api.url", "http://127.0.0.1:8080/");

    public enum API_ADDRESS {
        CHECK_VC_ID, ACCSITE_BROADBAND_USER_CHECK, DENSIGUP, ACCSITE_BROADBAND_SIGNUP,
        UPDATE_DEVICE_TOKEN, UPDATE_PROFILE, LANGUAGE_FILTER, LANGUAGE_BLOCK, REMINDER,
        BROWSE_ALL_CHANNEL, URL, LIVE_TV_TABS, ALLVOUCHERS, ADDVOUCHERS, PLAYLIST, GET_EPG, RECOMMEND,
        VERIFY_OTP, RESEND_OTP, REMOVE_DEVICE, VERIFY_EMAIL, GET_VIDEO_URL, SEARCH;

        public String path;

        API_ADDRESS() {
            path = BASE_URL + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Appends params to url as an encoded query string; params may be null.
     */
    public static String urlBuilder(String url, HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
