package com.lorrilix.axom.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrilix.axom.fragments.FragmentPlayList;
import com.lorrilix.axom.models.PlayListModel;

import java.util.List;

/**
 * One tab per playlist of the user: each page is a FragmentPlayList of that playlist's id, titled
 * with its name. Pages alive in the pager are kept by position for getRegisteredFragment.
 */
public class MyPlayListContainerAdapter extends FragmentStatePagerAdapter {

    private final List<PlayListModel> playLists;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public MyPlayListContainerAdapter(FragmentManager fm, List<PlayListModel> playLists) {
        super(fm);
        this.playLists = playLists;
    }

    @Override
    public Fragment getItem(int position) {
        return new FragmentPlayList(playLists.get(position).getId());
    }

    @Override
    public int getCount() {
        return playLists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return playLists.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page at position while the pager holds it, else null.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
