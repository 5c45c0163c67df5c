/*
 * Supplies the two tabs of an asset's detail screen: page 0 is a RecommendFragment built from the
 * asset's code, and page 1 is an InfoFragment built from the whole model, with matching tab
 * titles. getItem creates a new fragment on every call, and the state pager adapter destroys and
 * rebuilds pages as they leave and return.
 */
package com.lorrilix.axom.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrilix.axom.fragments.InfoFragment;
import com.lorrilix.axom.fragments.RecommendFragment;
import com.lorrilix.axom.models.AssetModel;

/**
 * Tabs showing recommendations and info for an asset
 */
public class RecommendAndInfoFragmentTabsPagerAdapter extends FragmentStatePagerAdapter {

    private AssetModel model;
    private Fragment fragment;
    int PAGE_COUNT = 3;

    public RecommendAndInfoFragmentTabsPagerAdapter(FragmentManager fm, AssetModel model) {
        super(fm);
        this.model = model;
        // The count is lowered to 2 here, so getCount reports only the positions that getItem can
        // build.
        PAGE_COUNT = 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                fragment = new RecommendFragment(model.code);
                return fragment;
            case 1:
                fragment = new InfoFragment(model);
                return fragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "RECOMMENDED";
            case 1:
                return "INFO     ";
            default:
                return "";
        }

    }
}
