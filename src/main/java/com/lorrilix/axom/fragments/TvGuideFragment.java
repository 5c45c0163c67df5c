/*
 * Builds the TV guide screen as a two-page pager with a tab strip, and logs each visible tab to
 * the app's screen-name stack and to Firebase. Page 0 (CATEGORY) hides the MainActivity action bar
 * menus, and any other page shows its filter icon. The page listener stores the page index in pos,
 * and setFragmentTitle later reads it back. The other two methods act on whichever child fragment
 * is current. onCreateView must run before any other method here, because it assigns activity,
 * pager and tabs.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.TvGuideContainerAdapter;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TvGuideFragment extends BasePagerFragment {

    private View view;
    private TvGuideContainerAdapter adapter;
    private Activity activity;
    /**
     * Last page index reported by the listener; it starts at 0 because the pager opens on
     * CATEGORY.
     */
    private int pos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tv_guide,container,false);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (MyViewPager) view.findViewById(R.id.pager);
        activity=getActivity();
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tv_guide));
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(getString(R.string.tv_guide), "Visit");
        }catch(Exception e){e.printStackTrace();}

        NexgTvApplication.getInstance().clearChildList();
        // Each title's index is its page index. onPageSelected reuses the array to name the
        // selected tab for analytics.
        final String[] titles = new String[]{"CATEGORY","ALL CHANNELS"};
        adapter=new TvGuideContainerAdapter(getChildFragmentManager(), titles);

        // Converts 4dp to pixels; for example, at a density of 2.0 this gives 8px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // With only two pages, a limit of 2 keeps both child fragments alive while the user
        // swipes.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));

        // The opening page gets no onPageSelected call, so its name is pushed here by hand. The
        // first selection later replaces this entry.
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack("CATEGORY");
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
        }catch(Exception e){e.printStackTrace();}

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // ViewPager passes the index of the leftmost visible page, so the action bar
                // changes as soon as a swipe goes past page 0.
                pos = i;
                if(i==0){
                    ((MainActivity)activity).hideActionBarMenus();
                }else {
                    ((MainActivity) activity).filterIcon(true);
                }
            }

            @Override
            public void onPageSelected(int i) {
                pos = i;
                tabs.updateTabStyles(true);
                if(i==0){
                    ((MainActivity)activity).hideActionBarMenus();
                }else{
                    ((MainActivity)activity).filterIcon(true);
                }

                // Replace the previous tab's screen name on the analytics stack
                if (NexgTvApplication.getInstance().screensStrings.size() > 0) {
                    ArrayList<String> screensStrings = NexgTvApplication.getInstance().screensStrings;
                    // Drops the last name on the stack; for example, a stack ending in CATEGORY
                    // ends in ALL CHANNELS once page 1 is selected.
                    screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                }
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(titles[i]);
                try {
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
                    FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(NexgTvApplication.getInstance().getAllScreenVisit(), "Visit");
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Sends an extra screen view named after the class, TvGuideFragment, in addition to the
        // stack-based views above.
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reapplies the action bar state for the last page the listener reported, using the same rule
     * as the listener.
     */
    public void setFragmentTitle(){
        if(pos==0){
            ((MainActivity)activity).hideActionBarMenus();
        }else{
            ((MainActivity)activity).filterIcon(true);
        }
    }

    // Child fragments are looked up by the tag FragmentPagerAdapter assigns them
    public void hitFilterService(Activity activity){
        // The tag is built from the current page index. If that child has not been created yet,
        // the result is null and nothing happens.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (fragment != null) {
            // The web service is called only when the current child is an AllChannelFragment;
            // other children are ignored.
            if (fragment instanceof AllChannelFragment) {
                ((AllChannelFragment) fragment).hitWebservice(activity);
            }
        }
    }

    public void showOrHideFilterIcon(){
        // Chooses the action bar state from the type of the current child rather than from pos.
        // The bar is left unchanged when no child is found.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof AllChannelFragment) {
                ((MainActivity)activity).filterIcon(true);
            }else{
                ((MainActivity)activity).hideActionBarMenus();
            }
        }
    }

}
