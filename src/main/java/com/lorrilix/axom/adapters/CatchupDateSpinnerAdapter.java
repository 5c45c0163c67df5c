package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.models.DateModel;

import java.util.List;

/**
 * Guide days for the catch-up date spinner; each row is the layout given (root RelativeLayout
 * with tv_category_item).
 */
public class CatchupDateSpinnerAdapter extends ArrayAdapter<DateModel> {

    private final int layout;

    /**
     * unused is passed as null by the caller.
     */
    public CatchupDateSpinnerAdapter(Activity activity, int layout, List<DateModel> dates, Object unused) {
        super(activity, layout, dates);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_category_item)).setText(getItem(position).getBasicDate());
        return convertView;
    }
}
