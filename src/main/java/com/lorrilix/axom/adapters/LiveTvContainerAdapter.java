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
 * tab, else a LiveTvFragment, each with the header_tab_filter/type/from arguments it reads.
 */
public class LiveTvContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public LiveTvContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return newTabPage(tabs.get(position), "livetv");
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
     * The page for tab: AudioChannelFragment for the music (audio) channels, else LiveTvFragment.
     * The "Browse Channel" tab lists every channel (type "all"). from is the module whose filter
     * prefs the page reads (livetv, exclusive, original).
     */
    static Fragment newTabPage(MenuTabModel tab, String from) {
        Fragment page = "music".equalsIgnoreCase(tab.show_type) ? new AudioChannelFragment() : new LiveTvFragment();
        Bundle args = new Bundle();
        args.putString("header_tab_filter", tab.menu_name);
        args.putString("type", "browse channel".equalsIgnoreCase(tab.menu_fix_flag) ? "all" : tab.type);
        args.putString("from", from);
        page.setArguments(args);
        return page;
    }
}
