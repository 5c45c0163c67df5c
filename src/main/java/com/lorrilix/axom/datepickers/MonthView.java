package com.lorrilix.axom.datepickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilix.axom.R;

import java.util.Calendar;

/**
 * A month as a grid of day numbers (six rows of seven days, weeks start on Sunday). Subclasses
 * draw each day in drawMonthDay; a tap on a day in range is reported to the controller.
 */
public abstract class MonthView extends View {

    /** Radius of the circle behind the selected day, in pixels. */
    protected static int DAY_SELECTED_CIRCLE_SIZE;
    /** Text size of the day numbers, in pixels. */
    protected static int MINI_DAY_NUMBER_TEXT_SIZE;

    private static final int NUM_DAYS = 7;
    private static final int NUM_ROWS = 6;

    protected final DatePickerController mController;
    protected Paint mMonthNumPaint;
    protected Paint mSelectedCirclePaint;

    protected int mDayTextColor;
    protected int mSelectedDayTextColor;
    protected int mTodayNumberColor;
    protected int mHighlightedDayTextColor;
    protected int mDisabledDayTextColor;

    protected int mYear;
    protected int mMonth;
    /** Selected day of the shown month, -1 when the selection lies in another month. */
    protected int mSelectedDay = -1;
    protected boolean mHasToday;
    protected int mToday = -1;
    private int mNumCells;
    private int mDayOfWeekStart;

    public MonthView(Context context, AttributeSet attr, DatePickerController controller) {
        super(context, attr);
        mController = controller;
        float density = context.getResources().getDisplayMetrics().density;
        MINI_DAY_NUMBER_TEXT_SIZE = (int) (16 * density);
        DAY_SELECTED_CIRCLE_SIZE = (int) (16 * density);

        mDayTextColor = Color.DKGRAY;
        mSelectedDayTextColor = Color.WHITE;
        mTodayNumberColor = context.getResources().getColor(R.color.mdtp_accent_color);
        mHighlightedDayTextColor = Color.BLACK;
        mDisabledDayTextColor = Color.LTGRAY;

        mMonthNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedCirclePaint.setColor(mTodayNumberColor);
    }

    /**
     * Shows month (0-based) of year with selectedDay marked (-1 for none).
     */
    public void setMonthParams(int year, int month, int selectedDay) {
        mYear = year;
        mMonth = month;
        mSelectedDay = selectedDay;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        mDayOfWeekStart = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        mNumCells = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        mHasToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        mToday = mHasToday ? today.get(Calendar.DAY_OF_MONTH) : -1;
        invalidate();
    }

    /** No day is highlighted beyond the selection and today. */
    protected boolean isHighlighted(int year, int month, int day) {
        return false;
    }

    /** A day after the controller's max date cannot be picked. */
    protected boolean isOutOfRange(int year, int month, int day) {
        Calendar max = mController == null ? null : mController.getMaxDate();
        if (max == null) {
            return false;
        }
        int maxYear = max.get(Calendar.YEAR);
        int maxMonth = max.get(Calendar.MONTH);
        if (year != maxYear) {
            return year > maxYear;
        }
        if (month != maxMonth) {
            return month > maxMonth;
        }
        return day > max.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = MINI_DAY_NUMBER_TEXT_SIZE * 3;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * NUM_ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / NUM_DAYS;
        int rowHeight = getHeight() / NUM_ROWS;
        for (int day = 1; day <= mNumCells; day++) {
            int cell = mDayOfWeekStart + day - 1;
            int startX = (cell % NUM_DAYS) * cellWidth;
            int startY = (cell / NUM_DAYS) * rowHeight;
            int x = startX + cellWidth / 2;
            int y = startY + (rowHeight + MINI_DAY_NUMBER_TEXT_SIZE) / 2;
            drawMonthDay(canvas, mYear, mMonth, day, x, y, startX, startX + cellWidth, startY, startY + rowHeight);
        }
    }

    /**
     * Draws one day; x and y are the text baseline, start/stop the cell bounds.
     */
    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY);

    /** Day under the point, or -1 outside the days of the month. */
    public int getDayFromLocation(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        int column = (int) (x * NUM_DAYS / getWidth());
        int row = (int) (y * NUM_ROWS / getHeight());
        int day = row * NUM_DAYS + column - mDayOfWeekStart + 1;
        return day < 1 || day > mNumCells ? -1 : day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && !isOutOfRange(mYear, mMonth, day) && mController != null) {
                mController.onDayOfMonthSelected(mYear, mMonth, day);
            }
        }
        return true;
    }
}
