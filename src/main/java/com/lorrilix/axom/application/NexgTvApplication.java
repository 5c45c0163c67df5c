package com.lorrilix.axom.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lorrilix.axom.utils.LruBitmapCache;

import java.util.ArrayList;

/**
 * The application: owns the Volley request queue and image loader, and the stack of screen names
 * reported to analytics.
 */
public class NexgTvApplication extends Application {

    private static final String TAG = NexgTvApplication.class.getSimpleName();
    private static NexgTvApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /** Names of the screens visited since the last top-level screen, oldest first. */
    public ArrayList<String> screensStrings = new ArrayList<>();
    /** Names of the tabs visited inside the current screen. */
    private ArrayList<String> childScreens = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized NexgTvApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** Starts the stack anew at a top-level screen. */
    public void startNewGAStack(String screenName) {
        screensStrings.clear();
        childScreens.clear();
        screensStrings.add(screenName);
    }

    public void addScreenNameToExistingGAStack(String screenName) {
        screensStrings.add(screenName);
    }

    public void addChildScreenNameToExistingGAStack(String screenName) {
        childScreens.add(screenName);
    }

    public void clearChildList() {
        childScreens.clear();
    }

    /** The visited screens as one analytics screen name, e.g. "Live TV > News". */
    public String getAllScreenVisit() {
        return TextUtils.join(" > ", screensStrings);
    }
}
