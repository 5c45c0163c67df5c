package com.lorrilix.axom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.accsite.ActivityVCId;
import com.lorrilix.axom.fragments.AppIntroFragment;
import com.lorrilix.axom.fragments.AppIntroFragmentFive;
import com.lorrilix.axom.fragments.AppIntroFragmentFour;
import com.lorrilix.axom.fragments.AppIntroFragmentOne;
import com.lorrilix.axom.fragments.AppIntroFragmentThree;
import com.lorrilix.axom.fragments.AppIntroFragmentTwo;
import com.lorrilix.axom.gcm.RegistrationIntentService;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start of the app (after MainScreen) and of every restart after a logout: registers for push
 * when no device token is stored, shows the intro pages on the first run, then opens card sign-in,
 * the sign-up profile or the hub, by what is stored.
 */
public class SplashActivity extends AppCompatActivity {

    /** Own file, so a logout's clearAllPrefs does not bring the intro back. */
    private static final String INTRO_PREFS = "axom_intro";
    private static final String INTRO_SHOWN = "intro_shown";
    /** Public id of the image on the last intro page. */
    private static final String INTRO_IMAGE_ID = "intro_welcome";

    private ViewPager pager;
    private TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN).length() == 0) {
            startService(new Intent(this, RegistrationIntentService.class));
        }

        if (getSharedPreferences(INTRO_PREFS, MODE_PRIVATE).getBoolean(INTRO_SHOWN, false)) {
            goOn();
        } else {
            showIntro();
        }
    }

    /**
     * The intro pager: AppIntroFragmentOne..Five, then the image page. NEXT turns the page; on the
     * last page it reads GET STARTED and goes on.
     */
    private void showIntro() {
        final AppIntroFragment imagePage = new AppIntroFragment();
        imagePage.setImagePublicId(INTRO_IMAGE_ID);
        final Fragment[] pages = {new AppIntroFragmentOne(), new AppIntroFragmentTwo(), new AppIntroFragmentThree(),
                new AppIntroFragmentFour(), new AppIntroFragmentFive(), imagePage};

        pager = (ViewPager) findViewById(R.id.intro_pager);
        tv_next = (TextView) findViewById(R.id.tv_intro_next);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_next.setText(position == pages.length - 1 ? R.string.hub_intro_start : R.string.hub_intro_next);
            }
        });
        pager.setVisibility(View.VISIBLE);
        tv_next.setVisibility(View.VISIBLE);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < pages.length - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    getSharedPreferences(INTRO_PREFS, MODE_PRIVATE).edit().putBoolean(INTRO_SHOWN, true).apply();
                    goOn();
                }
            }
        });
    }

    /**
     * No session: card sign-in. A session whose stored profile has no first name: sign-up.
     * Otherwise the hub.
     */
    private void goOn() {
        Intent next = new Intent(this, MainActivity.class);
        if (AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID).length() == 0) {
            next = new Intent(this, ActivityVCId.class);
        } else if (!hasFirstName(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO))) {
            next = new Intent(this, SignUpActivity.class);
        }
        startActivity(next);
        finish();
    }

    /** True when the stored profile reply has a non-blank result.first_name. */
    private static boolean hasFirstName(String profile) {
        try {
            JSONObject result = new JSONObject(profile).getJSONObject("result");
            return !result.isNull("first_name") && result.getString("first_name").trim().length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
