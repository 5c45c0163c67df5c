/*
 * Shows the privacy policy page in a WebView inside the main screen. onCreateView enables
 * JavaScript, fit-to-width layout and pinch zoom, clears the WebView cache and loads the policy
 * address from AppConstants. RealWebViewClient keeps every followed link in the same view, and the
 * chrome client drives the spinner and the activity progress from load progress. onActivityCreated
 * then sets the host title.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.utils.AppConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

public class PrivacyPolicyFragment extends Fragment
{

    private WebView packWebView;
    private ProgressBar bar;

    Toolbar toolbar ;
    HashMap<String,String> params = new HashMap<>();
    private ObjectMapper objectMapper;
    private Activity activity;
    private String name = "", email = "";
    private ToggleButton toggleButton;
    private boolean isNotification = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        activity = getActivity();
        bar = (ProgressBar) view.findViewById(R.id.bar);
        packWebView = (WebView) view.findViewById(R.id.PackWeb);

        // A wide viewport with overview mode scales the page to the screen width on first load;
        // zoom support plus the built-in controls allow pinch zoom.
        packWebView.getSettings().setJavaScriptEnabled(true);
        packWebView.getSettings().setLoadWithOverviewMode(true);
        packWebView.getSettings().setUseWideViewPort(true);
        packWebView.getSettings().setBuiltInZoomControls(true);
        packWebView.getSettings().setSupportZoom(true);
        // Passing true also deletes the disk cache, so each open fetches the page again rather
        // than showing a stored copy.
        packWebView.clearCache(true);

        if(toolbar != null)
        {
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(getResources().getString(R.string.privacy_policy));
            toolbar.setTitleTextColor(getResources().getColor(R.color.red));
            toolbar.setNavigationIcon(R.drawable.back1);
        }

        // Anything thrown while starting the load or setting the clients is only logged.
        try
        {
            packWebView.loadUrl(AppConstants.PRIVACY_POLICY);

            packWebView.setWebViewClient(new RealWebViewClient());

            packWebView.setWebChromeClient(new WebChromeClient()
            {

                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled
                    // by 100; for example, 45 becomes 4500. The activity kept in onCreateView is
                    // used, as the page may still load after the fragment is detached.
                    activity.setProgress(progress * 100);

                    // Each progress report shows the spinner, so it stays up for the whole load
                    // and is hidden only when the report reaches 100.
                    bar.setVisibility(View.VISIBLE);
                    if(progress == 100)
                    {
                        bar.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    /**
     * Handles link taps inside this view: each URL is loaded here and true is returned, so no
     * external browser or other app is started.
     */
    private class RealWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Sets the host title to the privacy policy heading; the host is cast to MainActivity for the
     * call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity){
            ((MainActivity)activity).setScreenTitle(getString(R.string.privacy_policy));
        }
    }

}
