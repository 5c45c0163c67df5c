/*
 * Acts as a bare entry screen: it records a screen view for analytics, goes full screen, and reads
 * the device time zone ID and the stored "accept" count. As soon as it becomes visible in onStart,
 * it opens SplashActivity and finishes itself, so it is not left on the back stack.
 */
package com.lorrilix.axom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import java.util.TimeZone;

public class MainScreen extends Activity {

    String country = null;
    int accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, which is why this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        FirebaseAnalyticsTracker.getInstance(this).trackScreenView(this.getClass().getSimpleName());
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TimeZone tz = TimeZone.getDefault();
        country = tz.getID();

        accept = AppSharedPrefrence.getCount(getApplicationContext(), "accept");
    }


    @Override
    protected void onStart() {
        super.onStart();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {

        startActivity(new Intent(MainScreen.this, SplashActivity.class));
        finish();

    }


}
