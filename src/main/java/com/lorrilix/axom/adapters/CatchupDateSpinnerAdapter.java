package com.lorrilix.axom.adapters;

import android.app.Activity;

import com.lorrilix.axom.models.DateModel;

import java.util.List;

/**
 * Guide days for the catch-up date spinner; each row is the layout given (root RelativeLayout
 * with tv_category_item).
 */
public class CatchupDateSpinnerAdapter extends TextSpinnerAdapter<DateModel> {

    /**
     * unused is passed as null by the caller.
     */
    public CatchupDateSpinnerAdapter(Activity activity, int layout, List<DateModel> dates, Object unused) {
        super(activity, layout, dates);
    }

    @Override
    String text(DateModel date) {
        return date.getBasicDate();
    }
}
