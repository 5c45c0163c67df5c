/*
 * Sends HTTP requests through Volley and reports each outcome to an ApiResponseListener, together
 * with the caller's requestCode so one listener can tell several calls apart. Every method follows
 * the same path: it builds the final URL, creates a StringRequest or MultipartRequest whose
 * success and error callbacks forward to the listener, sets a single-attempt retry policy with its
 * own timeout, and enqueues the request on the queue from NexgTvApplication. Requests run
 * asynchronously, so each method returns before any callback fires. The only shared state is the
 * lazily created singleton.
 */
package com.lorrilix.axom.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.interfaces.ApiResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiCall {

    /**
     * Single shared instance, created on the first getInstance call. The class holds no other
     * fields.
     */
    private static ApiCall mApiCall;

    /**
     * Get instance of the Api Call class
     */
    public static ApiCall getInstance() {
        // The first caller builds the instance and every later caller gets the same one.
        if (mApiCall == null) {
            mApiCall = new ApiCall();
        }
        return mApiCall;
    }

    /**
     * To make the simple get request
     *
     * @param tag             Tag to make the volley request
     * @param apiResponseListener  Api response listener
     * @param requestCode     Request Code of the api call request
     * @param params          Map the parameters required to append on the url
     * @param url             Api url to be called
     */
    public void makeGetRequest(final Context context, String url, HashMap<String, String> params, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // Params are merged into the URL by ApiConstants.urlBuilder, so this GET carries them in
        // the URL and sends no body.
        String updatedUrl = ApiConstants.urlBuilder(url, params);
        // Logs the full URL, parameters included, and the device IP address on every call.
        Log.e("Url =", updatedUrl);
        Log.e("Url IP =", new AppUtils().getDeviceIpAddress(context));

        // The raw response body is passed to the listener unchanged; parsing is left to the
        // ApiResponseListener implementation.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, updatedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An IOException thrown by the listener goes to its onError, so the caller is not
                // left waiting.
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures such as timeouts, HTTP error statuses or no connection reach the
                // caller only as the error's toString text plus requestCode, not as the
                // VolleyError object.
                apiResponseListener.onError(error.toString(), requestCode);
            }
        });

        // 15000 ms timeout with 0 retries, so Volley makes a single attempt and a response slower
        // than 15 s fails through onErrorResponse. The backoff multiplier only matters between
        // retries, so it has no effect here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueues the request with its tag; the method returns at once and the result arrives
        // later through the listener.
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * To make the simple get request FOR OFFLINE VIDEO SAVING API
     *
     * @param tag             Tag to make the volley request
     * @param apiResponseListener  Api response listener
     * @param requestCode     Request Code of the api call request
     * @param params          Unused
     * @param url             Api url to be called
     * @param header          headers for the api call
     */
    public void makeSaveOfflineVideoGetRequest(Context context, String url, HashMap<String, String> params, final Map<String, String> header, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {


        // The URL is sent exactly as given, with no ApiConstants.urlBuilder step, so any query
        // must already be part of url.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseListener.onError(error.toString(), requestCode);
            }
        }) {
            // Returns the caller's header map itself rather than a copy, so its contents are read
            // when Volley builds the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        // Same single attempt with a 15 s timeout as the plain GET.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * To make the simple get request
     *
     * @param tag             Tag to make the volley request
     * @param apiResponseListener  Api response listener
     * @param requestCode     Request Code of the api call request
     * @param url             Api url to be called
     */
    public void makeGetRequest(final Context context, String url, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // Unlike the overload that takes params, this one logs and sends the URL unchanged, with
        // no urlBuilder pass.
        Log.e("Url =", url);
        Log.e("Url IP =", new AppUtils().getDeviceIpAddress(context));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseListener.onError(error.toString(), requestCode);
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * To make the get request with the appended headers *
     */
    public void makeGetRequest(final Context context, String url, final Map<String, String> header, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // Only the device IP is logged here, not the URL.
        Log.e("Url IP =", new AppUtils().getDeviceIpAddress(context));

        // The same forwarding callbacks as the other GETs, plus the caller's headers.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseListener.onError(error.toString(), requestCode);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        // 50000 ms timeout with a single attempt, longer than the 15000 ms of the plain GET
        // overloads.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * To make the get request with the appended headers *
     */
    public void makeGetRequest(final Context context, String url, HashMap<String, String> params, final Map<String, String> header, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {


        // Builds the URL the same way as the first overload, but logs at debug level and adds the
        // parameter map.
        String updatedUrl = ApiConstants.urlBuilder(url, params);
        Log.d("Url =", updatedUrl);
        Log.d("Url Param = ", "" + params);
        // Only header names are logged, values may carry credentials
        Log.d("Url Header = ", "" + (header != null ? header.keySet() : null));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, updatedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {

                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                apiResponseListener.onError(error.toString(), requestCode);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        // Single attempt with a 50 s timeout, matching the other header GET.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * To make the post request with the appended headers and parameters *
     */
    public void makePostRequest(Context context, String Url, final Map<String, String> params, final Map<String, String> header, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // urlBuilder gets null params, so nothing from params is added to the URL; the params
        // travel in the POST body through getParams instead.
        String updatedUrl = ApiConstants.urlBuilder(Url, null);
        Log.d("Url =", updatedUrl);
        Log.d("Url Param = ", "" + params);
        // Only header names are logged, values may carry credentials
        Log.d("Url Header = ", "" + (header != null ? header.keySet() : null));

        StringRequest request = new StringRequest(Request.Method.POST, updatedUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    apiResponseListener.onResponse(s, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                apiResponseListener.onError(volleyError.toString(), requestCode);
            }
        }) {
            // Volley form-encodes this map as the request body. Because the caller's map is
            // returned as is, its contents at send time are what gets posted.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        // 100000 ms timeout with a single attempt, longer than any GET here.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * To make the multipart request *
     */
    public void makeMultiPartRequest(Context context, String Url, File file, HashMap<String, String> params, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // Headers are built here instead of being passed in: a fixed header plus an authorization
        // value read from AppSharedPrefrence under OTP_SESSION_ID. That value is read on each
        // call, so the session id stored most recently is the one sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "examplevendor");
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


        String updatedUrl = ApiConstants.urlBuilder(Url, null);
        Log.e("Url =", updatedUrl);

        // The file, params and these headers are handed to MultipartRequest together with
        // callbacks that forward to the listener just as the string requests do.
        MultipartRequest request = new MultipartRequest(updatedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    apiResponseListener.onResponse(s, requestCode);
                } catch (IOException e) {

                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                apiResponseListener.onError(volleyError.toString(), requestCode);
            }
        }, file, params, headers);
        // 150000 ms timeout, the longest in this class, with one attempt; an upload that takes
        // longer fails through onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                150000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueued with the one-argument addToRequestQueue, unlike the other methods, which also
        // pass their tag.
        NexgTvApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * To make the get request with the appended headers *
     */
    public void makeGetRequestForEPG(final Context context, String url, HashMap<String, String> params, final Map<String, String> header, final ApiResponseListener apiResponseListener, String tag, final int requestCode) {

        // Works like the GET that takes params and headers, but logs the URL and device IP at
        // error level and times out after 15 s instead of 50 s.
        String updatedUrl = ApiConstants.urlBuilder(url, params);
        Log.e("Url =", updatedUrl);
        Log.e("Url IP =", new AppUtils().getDeviceIpAddress(context));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, updatedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    apiResponseListener.onResponse(response, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiResponseListener.onError(e.toString(), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseListener.onError(error.toString(), requestCode);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }
        };

        // Single attempt with a 15 s timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NexgTvApplication.getInstance().addToRequestQueue(stringRequest, tag);
    }
}
