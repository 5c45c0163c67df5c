/*
 * Lists a channel's programmes for one day. Each row shows the name and a start–end time range,
 * and its menu icon hands the row's position back to the fragment, which opens the option dialog
 * for that programme.
 */
package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.fragments.FragmentsCatchUpMenu;
import com.lorrilix.axom.models.EPGResultModel;

import java.util.List;

/**
 * Programmes of a channel's day: name and times; the menu icon opens the fragment's share /
 * add-to-playlist options for that row.
 */
public class CatchupListAdapter extends BaseAdapter {

    private final FragmentsCatchUpMenu fragment;
    private final Activity activity;
    private final List<EPGResultModel> programmes;

    public CatchupListAdapter(FragmentsCatchUpMenu fragment, Activity activity, List<EPGResultModel> programmes) {
        this.fragment = fragment;
        this.activity = activity;
        this.programmes = programmes;
    }

    @Override
    public int getCount() {
        // The programme list must not be null; there is no empty fallback here.
        return programmes.size();
    }

    @Override
    public Object getItem(int position) {
        return programmes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no view to recycle; text and listener are rebound each
            // time.
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_catchup_item, parent, false);
        }
        EPGResultModel programme = programmes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(programme.getName());
        ((TextView) convertView.findViewById(R.id.tv_duration)).setText(programme.getStart_time() + " - " + programme.getEnd_time());
        // A new listener is set on every bind, so a recycled row reports its current position.
        convertView.findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes the same list the fragment gave this adapter, so both must
                // keep the same order.
                fragment.openOptionDialog(position);
            }
        });
        return convertView;
    }
}
