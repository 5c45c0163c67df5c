package com.lorrilix.axom.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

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
        // Does not call super. The page fragment is removed through its own manager and committed.
        // Any failure, such as a fragment with no manager, is only logged.
        try {
            // remove the fragment
            FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {

        MenuTabModel menuContent = titles.get(position);

        // Only the "livetv" tab type produces a page, searching for search_name. Every other type
        // returns null.
        if (menuContent.type.equalsIgnoreCase("livetv")) {
            return new LiveTvFragment(search_name);
        }

        return null;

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
