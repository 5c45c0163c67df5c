package com.lorrilix.axom.adapters;

import android.app.Activity;

import com.lorrilix.axom.fragments.AudioChannelFragment;
import com.lorrilix.axom.models.LiveTvContentModel;

/**
 * Rows of an audio channel tab: the same rows as a live TV tab.
 */
public class AudioChannelOptionsItemsAdapter extends LiveTvOptionItemsAdapter {

    /**
     * type is the tab's type argument; every type shows the same row.
     */
    public AudioChannelOptionsItemsAdapter(Activity activity, LiveTvContentModel liveTvContentModel, AudioChannelFragment fragment, String type) {
        super(activity, liveTvContentModel);
    }
}
