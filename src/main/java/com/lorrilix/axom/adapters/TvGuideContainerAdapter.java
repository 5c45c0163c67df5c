/*
 * Supplies the TV guide's pages to a ViewPager. The titles array sets both the page count and each
 * page's title. Position 0 builds a new category list, and every other position builds a new
 * all-channels list.
 */
package com.lorrilix.axom.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.axom.fragments.AllChannelFragment;
import com.lorrilix.axom.fragments.TvGuideCategoryFragment;

/**
 * The TV guide's two pages: the categories, then all channels.
 */
public class TvGuideContainerAdapter extends FragmentPagerAdapter {

    /**
     * One title per page; with two entries, the pages are the categories and then all channels.
     */
    private final String[] titles;

    public TvGuideContainerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new TvGuideCategoryFragment() : new AllChannelFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
