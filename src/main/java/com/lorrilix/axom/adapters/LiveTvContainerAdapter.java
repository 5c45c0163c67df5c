package com.lorrilix.axom.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.axom.fragments.AudioChannelFragment;
import com.lorrilix.axom.fragments.LiveTvFragment;
import com.lorrilix.axom.models.MenuTabModel;

import java.util.List;

/**
 * Pages of the Live TV screen, one per tab the server lists: an AudioChannelFragment for the music
 * tab, else a LiveTvFragment, each with the header_tab_filter/type/from arguments it reads. The
 * "Browse Channel" tab lists every channel (type "all").
 */
public class LiveTvContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public LiveTvContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        Fragment page = "music".equalsIgnoreCase(tab.show_type) ? new AudioChannelFragment() : new LiveTvFragment();
        Bundle args = new Bundle();
        args.putString("header_tab_filter", tab.menu_name);
        args.putString("type", "browse channel".equalsIgnoreCase(tab.menu_fix_flag) ? "all" : tab.type);
        args.putString("from", from(tab));
        page.setArguments(args);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).menu_name;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * The module whose filter prefs the tab's page reads (livetv here; exclusive or original in
     * ExclusiveContainerAdapter).
     */
    String from(MenuTabModel tab) {
        return "livetv";
    }
}
