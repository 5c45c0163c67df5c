/*
 * Loads the Live TV tab menu from the server and shows each menu entry as a page of a swipeable,
 * tabbed pager, with empty or error text in place of the pager when there is nothing to show.
 * Creating the view sends the request, and the response callback either builds the pager, restarts
 * the app at the splash screen on a session error code, or shows the error state. Each tab
 * selection replaces the last entry of the shared analytics screen-name stack and reports the
 * resulting path. The host activity is treated as the main activity for its toolbar, filter and
 * search controls.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.SplashActivity;
import com.lorrilix.axom.adapters.LiveTvContainerAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTvContainerFragment extends BasePagerFragment implements ApiResponseListener {
    private View view;
    /**
     * Reused by every request; put overwrites the same three keys, so repeated fetches never add
     * duplicates.
     */
    private HashMap<String, String> params = new HashMap<>();
    private Activity activity;
    private LiveTvContainerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ProgressBar bar;
    TextView empty_state_text;
    LinearLayout lin_empty_state;

    private ObjectMapper objectMapper;
    AssetMenuTabsModel assetMenuTabsModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the network callbacks and the tab listener look up their views
        // through it.
        view = inflater.inflate(R.layout.fragment_live_tv_container, container, false);
        activity = getActivity();
        // Starts a fresh analytics screen stack named after the Live TV tab; the visit reported
        // next is the joined path of that stack.
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tab_live_tv));
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(getString(R.string.tab_live_tv), "Visit");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Child screen names are cleared here so the tab names added when the pager is built start
        // from an empty list.
        NexgTvApplication.getInstance().clearChildList();
        updateActionBarUI();
        empty_state_text = (TextView) view.findViewById(R.id.empty_text);
        lin_empty_state = (LinearLayout) view.findViewById(R.id.empty_state);
        bar = (ProgressBar) view.findViewById(R.id.pbar);
        // Offline, no request is sent and only the no-internet empty state shows; the pager and
        // tab strip below are still looked up, so a later refetch can build them.
        if (AppUtils.isInternetOn(activity))
            hitWebservice();
        else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }


        // The pager field comes from the base class; onResponse uses it and the tabs field, which
        // are only assigned here, after the request has been sent.
        pager = (MyViewPager) view.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.hasChild = true;

        ((TextView) view.findViewById(R.id.tv_view_guide)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (activity instanceof AppCompatActivity) {
                        ((MainActivity) activity).loadTVGuideFragment();
                    }
            }
        });

        // Firebase screen view tracking
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(this.getClass().getSimpleName());
        return view;
    }

    /**
     * This second connectivity check shows its message in a separate text view, not in the
     * empty-state block used by onCreateView.
     */
    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {
            String language = AppSharedPrefrence.getString(activity, "livetvlanguage");
            String genre = AppSharedPrefrence.getString(activity, "livetvgenre");
            // The filter counts as applied when either stored value is longer than five characters
            // after trimming: a language of "hindi" (5) gives false, while "english" (7) gives
            // true.
            if (language.trim().length() > 5 || genre.trim().length() > 5)
                ((MainActivity) activity).isFilterApplied(true);
            else
                ((MainActivity) activity).isFilterApplied(false);

            bar.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText)).setVisibility(View.GONE);
            params.put("type", "livetv");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "examplevendor");
            headerMap.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


            // Result arrives in onResponse or onError on this fragment, tagged with case id 1.
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headerMap, this, "Live_Tv_Menu", 1);

        } else {
            ((TextView) view.findViewById(R.id.emptyText)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText)).setText(getResources().getString(R.string.nonetworkconnection));
        }
    }

    /**
     * Applies the Live TV look to the host: hides the action bar spinner and screen dropdown,
     * whitens the status bar and toolbar, and shows the bottom tabs.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.white);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            ((MainActivity) activity).showBottomTab();
           ((MainActivity) activity).hideScreenDropdown();
        }
    }

    @Override
    public void onResponse(String response, int caseId) {
        // Callbacks may arrive after the fragment is detached or the activity is closing;
        // getResources would then throw, so the whole update is skipped.
        if (isAdded() && !activity.isFinishing()) {
            try {
                objectMapper = new ObjectMapper();
                assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
                // 200 builds the pager, 220 or 201 wipes every stored preference and restarts at
                // the splash screen, and any other code shows the server's error message.
                if (assetMenuTabsModel.error_code == 200) {
                    lin_empty_state.setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.VISIBLE);
                    // Kept hidden here; intViewPager makes the strip visible only when there is at
                    // least one tab.
                    tabs.setVisibility(View.GONE);
                    List<MenuTabModel> menuTabsModelList = assetMenuTabsModel.result;
                    // An empty tab list shows the same empty-state text as a failed request
                    // instead of an empty pager.
                    if (menuTabsModelList.size() > 0) {
                        intViewPager(menuTabsModelList);
                    } else {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.nothing));
                    }
                } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                    AppSharedPrefrence.clearAllPrefs(activity);
                    startActivity(new Intent(activity, SplashActivity.class));
                    activity.finish();
                } else {
                    ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.INVISIBLE);
                    tabs.setVisibility(View.INVISIBLE);
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(assetMenuTabsModel.error_message);
                    ((TextView) view.findViewById(R.id.emptyText)).setVisibility(View.GONE);
                }
                // Runs for every parsed code, including the session-restart branch.
                bar.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.INVISIBLE);
                tabs.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.GONE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
                ((TextView) view.findViewById(R.id.emptyText)).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getResources().getString(R.string.tab_live_tv));
        }
    }

    /**
     * Same title update as onActivityCreated, public so the host can restore the title when this
     * fragment shows again.
     */
    public void setFragmentTitle(){
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getResources().getString(R.string.tab_live_tv));
        }
    }

    @Override
    public void onError(String errorMessage, int caseId) {
        // Shows the generic empty state whatever the error message is.
        if (isAdded() && !activity.isFinishing()) {
            ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
    }

    /**
     * Called only with a non-empty list, which the get(0) calls below rely on.
     */
    private void intViewPager(final List<MenuTabModel> menuTabsModelList) {
        tabs.setVisibility(View.VISIBLE);
        // Built on the child fragment manager, so tab pages are nested fragments of this one.
        adapter = new LiveTvContainerAdapter(getChildFragmentManager(), menuTabsModelList);
        pager.setAdapter(adapter);
        tabs.isRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        // Converts 4 dp to whole pixels; at a density of 1.5 this gives 6.0, cast to 6.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A filter change builds the pager again: the listeners of the old tab list go first.
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);

        tabs.changeBackGroundColor();

        ((MainActivity) activity).filterIcon(true);

        // The page listener is added after the adapter is set, so it sees only later selections;
        // the opening tab's name is recorded here instead.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuTabsModelList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuTabsModelList.get(0).menu_name);
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Compared ignoring case; the matching tab hides the filter icon, all others show
                // it, while the guide link and search icon show on every tab.
                if (menuTabsModelList.get(position).menu_fix_flag.equalsIgnoreCase("Browse Channel")) {
                    ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.VISIBLE);
                    ((MainActivity) activity).showSearchIcon();
                    ((MainActivity) activity).filterIcon(false);
                } else {

                    ((TextView) view.findViewById(R.id.tv_view_guide)).setVisibility(View.VISIBLE);
                    ((MainActivity) activity).showSearchIcon();
                    ((MainActivity) activity).filterIcon(true);
                }

                tabs.updateTabStyles(true);
                // Drops the previous tab's name before pushing the new one, so swiping keeps one
                // tab entry at the top of the stack rather than growing it; the size check avoids
                // removing from an empty list.
                if (NexgTvApplication.getInstance().screensStrings.size() > 0) {
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                }
                    NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuTabsModelList.get(position).menu_name);
                    NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuTabsModelList.get(position).menu_name);
                try {
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Re-runs the same request, which re-reads the stored language and genre and rebuilds the
     * pager when the response arrives.
     */
    public void hitLiveTvFilterService(){
        hitWebservice();
    }
}
