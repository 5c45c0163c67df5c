package com.lorrilix.axom.adapters;

import androidx.fragment.app.FragmentManager;

import com.lorrilix.axom.models.MenuTabModel;

import java.util.List;

/**
 * Pages of the Exclusive screen: like the Live TV tabs, from "exclusive", or "original" for an
 * originals tab (its name says so), so each module keeps its own filter prefs.
 */
public class ExclusiveContainerAdapter extends LiveTvContainerAdapter {

    public ExclusiveContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    String from(MenuTabModel tab) {
        return tab.menu_name.toLowerCase().contains("original") ? "original" : "exclusive";
    }
}
