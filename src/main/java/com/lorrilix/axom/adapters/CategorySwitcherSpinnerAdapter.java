package com.lorrilix.axom.adapters;

import android.app.Activity;

import com.lorrilix.axom.models.CategoriesContentModel;

import java.util.List;

/**
 * Category names for the action bar spinner of a category's channel list; each row is the
 * layout given (root RelativeLayout with tv_category_item).
 */
public class CategorySwitcherSpinnerAdapter extends TextSpinnerAdapter<CategoriesContentModel> {

    /**
     * unused is passed as null by the caller.
     */
    public CategorySwitcherSpinnerAdapter(Activity activity, int layout, List<CategoriesContentModel> categories, Object unused) {
        super(activity, layout, categories);
    }

    @Override
    String text(CategoriesContentModel category) {
        return category.category_name;
    }
}
