package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrilix.axom.R;
import com.lorrilix.axom.fragments.AudioChannelFragment;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;

/**
 * Rows of an audio channel tab, bound from the fragment's model like the live TV rows.
 */
public class AudioChannelOptionsItemsAdapter extends BaseAdapter {

    private final Activity activity;
    private final LiveTvContentModel liveTvContentModel;

    /**
     * type is the tab's type argument; every type shows the same row.
     */
    public AudioChannelOptionsItemsAdapter(Activity activity, LiveTvContentModel liveTvContentModel, AudioChannelFragment fragment, String type) {
        this.activity = activity;
        this.liveTvContentModel = liveTvContentModel;
    }

    @Override
    public int getCount() {
        return liveTvContentModel.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return liveTvContentModel.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_live_tv_channel, parent, false);
        }
        LiveTvOptionItemsAdapter.bindChannelRow(convertView, (ShowModel) getItem(position));
        return convertView;
    }
}
