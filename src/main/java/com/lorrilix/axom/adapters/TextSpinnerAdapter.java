package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.axom.R;

import java.util.List;

/**
 * A spinner of items shown by one text each; the row (also in the drop-down) is the layout given,
 * root RelativeLayout with tv_category_item. A subclass says an item's text.
 */
abstract class TextSpinnerAdapter<T> extends ArrayAdapter<T> {

    private final int layout;

    TextSpinnerAdapter(Activity activity, int layout, List<T> items) {
        super(activity, layout, items);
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
        ((TextView) convertView.findViewById(R.id.tv_category_item)).setText(text(getItem(position)));
        return convertView;
    }

    /**
     * The text of the item's row.
     */
    abstract String text(T item);
}
