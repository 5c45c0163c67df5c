package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;

/**
 * Rows of the shows in a screen's LiveTvContentModel, one row layout each. It reads the model, so
 * rows follow the pages the screen appends or clears; a subclass fills a row from its show.
 */
abstract class ShowRowsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final LiveTvContentModel model;
    private final int rowLayout;

    ShowRowsAdapter(Activity activity, LiveTvContentModel model, int rowLayout) {
        this.inflater = LayoutInflater.from(activity);
        this.model = model;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return model.getResult().size();
    }

    @Override
    public ShowModel getItem(int position) {
        return model.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, parent, false);
        }
        bindRow(convertView, getItem(position));
        return convertView;
    }

    /**
     * Fills a row of rowLayout with the show.
     */
    abstract void bindRow(View row, ShowModel show);
}
