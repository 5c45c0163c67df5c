/*
 * Shows the exclusive-content section as a swipeable tab strip whose tabs come from the server.
 * onCreateView sets up the host activity's toolbar, finds the views and, when online, calls
 * hitWebservice, which also tells MainActivity whether a stored language or genre filter is
 * active. The GET reply arrives in onResponse, which parses it with Jackson and then does one of
 * three things: builds the pager through intViewPager, shows an empty-state message, or wipes
 * preferences and restarts at SplashActivity. intViewPager and its page listener keep the
 * application's screen-name stack and Firebase screen events in step with the selected tab.
 * hitExclusiveFilterService lets the host rerun the same request after a filter change.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.SplashActivity;
import com.lorrilix.axom.adapters.ExclusiveContainerAdapter;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetMenuTabsModel;
import com.lorrilix.axom.models.MenuTabModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.NetworkConnection;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusiveFragment extends BasePagerFragment implements ApiResponseListener {
    private Activity activity;
    private ProgressBar bar;
    /**
     * Query map shared by every hitWebservice call; the same three keys are overwritten each time,
     * so a refetch sends the same query.
     */
    private HashMap<String, String> params;
    AssetMenuTabsModel assetMenuTabsModel;
    List<MenuTabModel> menuList = new ArrayList<>();

    String[] list;
    private ExclusiveContainerAdapter adapter;
    TextView empty_state_text;
    private ObjectMapper objectMapper;
    LinearLayout lin_empty_state;

    public ExclusiveFragment() {
        params = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exclusive_container, container, false);
        // activity is captured before updateActionBarUI and hitWebservice run, because both cast
        // and use it; moving this line below them would hand them null.
        activity = getActivity();
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.exclusive));
        // Analytics failures are caught and logged so they never stop the view from being built.
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(getString(R.string.exclusive), "Visit");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NexgTvApplication.getInstance().clearChildList();
        updateActionBarUI();
        bar = (ProgressBar) rootView.findViewById(R.id.pbar);
        pager = (MyViewPager) rootView.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        empty_state_text = (TextView) rootView.findViewById(R.id.empty_text);

        lin_empty_state = (LinearLayout) rootView.findViewById(R.id.empty_state);
        TextView emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        emptyText.setVisibility(View.GONE);

        tabs.hasChild = false;
        pager.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        // Offline at creation, no request is sent: the spinner is hidden and the empty-state panel
        // shows the no-connection text.
        if (AppUtils.isInternetOn(activity)) {
            hitWebservice();
        } else {
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }

        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(this.getClass().getSimpleName());
        return rootView;
    }


    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {
            bar.setVisibility(View.VISIBLE);
            String exclusivelanguage = AppSharedPrefrence.getString(activity, "exclusivelanguage");
            String exclusivegenre = AppSharedPrefrence.getString(activity, "exclusivegenre");

            // A filter counts as applied when either stored value is longer than five characters
            // after trimming. A six-character language value sets it true even with an empty
            // genre, while five or fewer characters in both leave it false.
            if (exclusivelanguage.trim().length() > 5 || exclusivegenre.trim().length() > 5) {
                ((MainActivity) activity).isFilterApplied(true);
            } else {
                ((MainActivity) activity).isFilterApplied(false);
            }
            // Tabs are fetched from the LIVE_TV_TABS path with content_type set to exclusive. This
            // fragment is the listener, so the reply comes back to onResponse or onError with
            // request code 1.
            params.put("content_type", "exclusive");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("appinventiv", "lorrilix");
            // The session id stored in preferences is sent as the authorization header.
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headers, this, "Live_Tv_Menu", 1);
        } else {
            AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Configures the MainActivity toolbar for this section: it hides the spinner, bottom tabs and
     * screen dropdown, applies the home tab colours and sets the title.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
            ((MainActivity) activity).hideBottomTab();
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
            ((MainActivity) activity).hideScreenDropdown();
            ((MainActivity) activity).showActionBarMenus();
        }
    }

    /**
     * Builds a fresh adapter over result and binds the strip to the pager. result must be
     * non-empty because the first tab's name is read at once; onResponse only calls this when the
     * size is above zero.
     */
    private void intViewPager(final List<MenuTabModel> result) {

        adapter = new ExclusiveContainerAdapter(getChildFragmentManager(), result);
        pager.setAdapter(adapter);

        tabs.isRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));

        // Keeps about half of the tabs alive off screen: 7 tabs give 3 and 2 tabs give 1. For a
        // single tab 1/2 is 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(result.size() / 2);
        // A filter change builds the pager again: the listeners of the old tab list go first.
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);

        // The first tab is on screen without onPageSelected firing, so its name is pushed to both
        // stacks and reported here.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(result.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(result.get(0).menu_name);

        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabs.updateTabStyles(true);
                // The last entry of screensStrings is dropped before the selected tab's name is
                // added, so swiping replaces that entry instead of stacking one per swipe.
                if (NexgTvApplication.getInstance().screensStrings.size() > 0)
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);

                // position indexes the same result list the adapter was built with, so each page
                // maps to its own menu_name.
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(result.get(position).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(result.get(position).menu_name);
                try {
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-applies the section title once the activity is created, after updateActionBarUI
        // already set it in onCreateView.
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
        }
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
        }
    }

    public Fragment getCurrentFragment() {
        // Looks the page up by the tag FragmentPagerAdapter gives its pages, built from the pager
        // id and current position. It finds the page only if the adapter adds pages under that
        // tag, and returns null otherwise.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    public void hitExclusiveFilterService() {
        // Re-sends the tab request with the current stored filters; onResponse then rebuilds the
        // pager with a new adapter.
        hitWebservice();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies that arrive after the fragment is detached or while the activity is finishing
        // are dropped, since the code below touches views and resources.
        if (!isAdded() || activity.isFinishing())
            return;

        try {
            objectMapper = new ObjectMapper();
            assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
            // Code 200 with tabs builds the pager; code 200 with an empty list shows the nothing
            // text instead.
            if (assetMenuTabsModel.error_code == 200) {
                tabs.setVisibility(View.VISIBLE);
                lin_empty_state.setVisibility(View.GONE);
                List<MenuTabModel> result = assetMenuTabsModel.result;

                if (result.size() > 0) {
                    intViewPager(result);
                    tabs.setVisibility(View.VISIBLE);
                } else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }
            } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                AppSharedPrefrence.clearAllPrefs(activity);
                startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            } else {
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.tv_no_record));
            }

        } catch (IOException e) {
            e.printStackTrace();
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.tv_no_record));
        }

        // The spinner is hidden after every branch, the restart branch included.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error, int requestCode) {
        // Network failures use the same guard as onResponse, then hide the spinner and show the
        // no-record text.
        if (!activity.isFinishing() && isAdded()) {
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.tv_no_record));
        }
    }

}
