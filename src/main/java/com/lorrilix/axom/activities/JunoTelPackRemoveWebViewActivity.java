/*
 * Shows a web page in a WebView whose address arrives as the "url" Intent extra, under a toolbar
 * in the app colours whose back arrow closes the screen. onCreate wires everything in one pass: it
 * loads the URL, then installs a client that keeps tapped links inside this WebView and a chrome
 * client that shows the progress bar while a page loads and hides it at 100. The back key first
 * walks back through the WebView's history and leaves the activity only once there is nothing left
 * to go back to.
 */
package com.lorrilix.axom.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.axom.R;

public class JunoTelPackRemoveWebViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView packWebView;
    String url;
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bar = (ProgressBar) findViewById(R.id.bar);
        url = getIntent().getStringExtra("url");

        // Status bar and toolbar styling happen only when the layout has a toolbar; the WebView
        // setup below runs either way.
        if (toolbar != null) {
            // Lollipop or greater
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(getResources().getString(R.string.app_name));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        packWebView = (WebView) findViewById(R.id.PackWeb);
        packWebView.getSettings().setJavaScriptEnabled(true);
        try {
            packWebView.loadUrl(url);
            packWebView.setWebViewClient(new RealWebViewClient());
            packWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // The WebView reports 0 to 100, while the activity window's progress scale
                    // runs 0 to 10000, so 45 percent becomes 4500; the bar is shown on each update
                    // and hidden only at exactly 100.
                    JunoTelPackRemoveWebViewActivity.this.setProgress(progress * 100);
                    bar.setVisibility(View.VISIBLE);
                    if (progress == 100) {
                        bar.setVisibility(View.GONE);
                    }
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        // Going back inside the WebView takes priority, so a user who followed three links presses
        // back three times before the activity closes.
        if (packWebView != null & packWebView.canGoBack()) {
            packWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class RealWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Loading the address into the same view and returning true keeps the system from
            // handing the link to another app, so tapped links stay in this screen.
            view.loadUrl(url);
            return true;// then it is not handled by default action
        }


    }
}
