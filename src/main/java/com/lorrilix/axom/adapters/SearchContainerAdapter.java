package com.lorrilix.axom.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrilix.axom.fragments.LiveTvFragment;
import com.lorrilix.axom.models.MenuTabModel;

import java.util.List;

/**
 * Tabs of the search results screen
 */
public class SearchContainerAdapter extends FragmentStatePagerAdapter {
    /**
     * One tab per entry. getCount, getItem and getPageTitle all index this list.
     */
    private List<MenuTabModel> titles;
    private String search_name;

    public SearchContainerAdapter(FragmentManager fm, List<MenuTabModel> titles,String search_name) {
        super(fm);
        this.titles = titles;
        this.search_name = search_name;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super removes the page and forgets it, so swiping back builds it again from its saved
        // state. Any failure, such as a fragment with no manager, is only logged.
        try {
            // remove the fragment
            super.destroyItem(container, position, object);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {

        MenuTabModel menuContent = titles.get(position);

        // Only the "livetv" tab type produces a page, searching for search_name. Every other type
        // gets an empty page, since the pager cannot take null.
        if (menuContent.type.equalsIgnoreCase("livetv")) {
            return new LiveTvFragment(search_name);
        }

        return new Fragment();

    }

    @Override
    public CharSequence getPageTitle(int position) {

        MenuTabModel menuContent = titles.get(position);
        // The tab label comes from show_type, not from type.
        return menuContent.show_type;
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
