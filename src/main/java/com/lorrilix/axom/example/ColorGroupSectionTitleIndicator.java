/*
 * Fast-scroller section indicator that shows the current section value as white title text; the
 * three constructors only forward to the base class, for creation in code and from layouts.
 */
package com.lorrilix.axom.example;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrilix.axom.R;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class ColorGroupSectionTitleIndicator extends SectionTitleIndicator<Object> {

    public ColorGroupSectionTitleIndicator(Context context) {
        super(context);
    }

    public ColorGroupSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorGroupSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(Object object) {
        // example is simply rendering a title... but you could do any type of custom rendering here
        setTitleText(String.valueOf(object));
        // The text colour is set again on every section change.
        setIndicatorTextColor(getResources().getColor(R.color.white));
    }
}
