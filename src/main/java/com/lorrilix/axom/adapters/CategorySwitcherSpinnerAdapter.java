package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.models.CategoriesContentModel;

import java.util.List;

/**
 * Category names for the action bar spinner of a category's channel list; each row is the
 * layout given (root RelativeLayout with tv_category_item).
 */
public class CategorySwitcherSpinnerAdapter extends ArrayAdapter<CategoriesContentModel> {

    private final int layout;

    /**
     * unused is passed as null by the caller.
     */
    public CategorySwitcherSpinnerAdapter(Activity activity, int layout, List<CategoriesContentModel> categories, Object unused) {
        super(activity, layout, categories);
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
        ((TextView) convertView.findViewById(R.id.tv_category_item)).setText(getItem(position).category_name);
        return convertView;
    }
}
