package com.lorrilix.axom.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.axom.models.MenuTabModel;

import java.util.List;

/**
 * Pages of the Exclusive screen: like the Live TV tabs, from "exclusive", or "original" for an
 * originals tab (its name says so), so each module keeps its own filter prefs.
 */
public class ExclusiveContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public ExclusiveContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        String from = tab.menu_name.toLowerCase().contains("original") ? "original" : "exclusive";
        return LiveTvContainerAdapter.newTabPage(tab, from);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).menu_name;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
