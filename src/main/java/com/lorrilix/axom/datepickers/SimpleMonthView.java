/*
 * Draws one day cell of a month grid: a circle behind the selected day, then the day number, whose
 * weight and colour depend on the day's state. For colour, out-of-range days take the disabled
 * colour even when selected, then come the selected day, today, highlighted days and plain days,
 * in that order.
 */
package com.lorrilix.axom.datepickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SimpleMonthView extends MonthView {
    /**
     * Builds a month grid view.
     *
     * @param context            application context
     * @param attr               view attributes
     * @param datePickerListener callback for day selection
     */
    public SimpleMonthView(Context context, AttributeSet attr, DatePickerController datePickerListener) {
        super(context, attr, datePickerListener);
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY) {
        if (mSelectedDay == day) {
            // The circle is centred a third of the text size above the baseline y, so it sits
            // around the digits rather than below them.
            canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3, DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
        }

        // The typeface is set on every call because mMonthNumPaint is shared by all cells; without
        // the reset, one bold day would leave every later day bold.
        if (isHighlighted(year, month, day)) {
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        } else {
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        }

        if (isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        } else if (mSelectedDay == day) {
            // A selected day is bold even when it is not highlighted.
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            mMonthNumPaint.setColor(mSelectedDayTextColor);
        } else if (mHasToday && mToday == day) {
            mMonthNumPaint.setColor(mTodayNumberColor);
        } else {
            mMonthNumPaint.setColor(isHighlighted(year, month, day) ? mHighlightedDayTextColor : mDayTextColor);
        }


        canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
    }
}
