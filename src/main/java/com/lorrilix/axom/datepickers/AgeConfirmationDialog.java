/*
 * Lets the user pick a date of birth one month at a time. The picked date lives in mCalendar and
 * the displayed month in mShownYear and mShownMonth. Taps on the month view arrive through
 * onDayOfMonthSelected and the step buttons shift the shown month; both paths end in showMonth,
 * which redraws the grid, title and animator. OK hands the picked date to the listener and closes
 * the dialog, while Cancel closes it without a callback.
 */
package com.lorrilix.axom.datepickers;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorrilix.axom.R;

import java.util.Calendar;

/**
 * Date-of-birth picker for the age check: a month grid (SimpleMonthView in an
 * AccessibleDateAnimator) with month and year steps; OK reports the picked date.
 */
public class AgeConfirmationDialog extends DialogFragment implements DatePickerController {

    /**
     * Receives the picked date (month 0-based); the last three values repeat it.
     */
    public interface OnDateSetListener {
        void onDateSet(AgeConfirmationDialog dialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener mCallBack;
    private final Calendar mCalendar = Calendar.getInstance();
    private Calendar mMaxDate;
    /** Month on screen; the picked date may lie in another month. */
    private int mShownYear, mShownMonth;
    private SimpleMonthView mMonthView;
    private AccessibleDateAnimator mAnimator;
    private TextView mMonthTitle;

    public AgeConfirmationDialog() {
    }

    /**
     * Both the picked date and the shown month start at the given date. Without this factory the
     * listener stays null, and OK only dismisses.
     */
    public static AgeConfirmationDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        AgeConfirmationDialog dialog = new AgeConfirmationDialog();
        dialog.mCallBack = callBack;
        dialog.mCalendar.set(year, monthOfYear, dayOfMonth);
        dialog.mShownYear = year;
        dialog.mShownMonth = monthOfYear;
        return dialog;
    }

    /** Days after maxDate cannot be picked. */
    public void setMaxDate(Calendar maxDate) {
        mMaxDate = maxDate;
        // Before onCreateView there is no month view to redraw; the limit is read back through
        // getMaxDate.
        if (mMonthView != null) {
            mMonthView.invalidate();
        }
    }

    @Override
    public Calendar getMaxDate() {
        return mMaxDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_age_confirmation, container, false);
        mMonthTitle = view.findViewById(R.id.tv_month_year);
        mAnimator = view.findViewById(R.id.animator);
        // This dialog is the month view's controller, which is how taps and the max date travel
        // between them.
        mMonthView = new SimpleMonthView(getActivity(), null, this);
        mAnimator.addView(mMonthView);
        // A year step is twelve month steps, so moveMonth handles both.
        view.findViewById(R.id.tv_prev_year).setOnClickListener(v -> moveMonth(-12));
        view.findViewById(R.id.tv_prev_month).setOnClickListener(v -> moveMonth(-1));
        view.findViewById(R.id.tv_next_month).setOnClickListener(v -> moveMonth(1));
        view.findViewById(R.id.tv_next_year).setOnClickListener(v -> moveMonth(12));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (mCallBack != null) {
                int y = mCalendar.get(Calendar.YEAR);
                int m = mCalendar.get(Calendar.MONTH);
                int d = mCalendar.get(Calendar.DAY_OF_MONTH);
                // The same date fills both the start and the end values of the callback.
                mCallBack.onDateSet(AgeConfirmationDialog.this, y, m, d, y, m, d);
            }
            dismiss();
        });
        showMonth();
        return view;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mCalendar.set(year, month, day);
        showMonth();
    }

    private void moveMonth(int months) {
        // Months are counted from year zero so a step can carry across years. December 2000 plus
        // one gives index 2000*12+11+1=24012, which is year 2001, month 0.
        int index = mShownYear * 12 + mShownMonth + months;
        mShownYear = index / 12;
        mShownMonth = index % 12;
        showMonth();
    }

    private void showMonth() {
        // The selection is marked only when its month is on screen; otherwise -1 leaves the grid
        // unmarked.
        boolean pickedShown = mCalendar.get(Calendar.YEAR) == mShownYear && mCalendar.get(Calendar.MONTH) == mShownMonth;
        mMonthView.setMonthParams(mShownYear, mShownMonth, pickedShown ? mCalendar.get(Calendar.DAY_OF_MONTH) : -1);
        Calendar shown = Calendar.getInstance();
        // Clearing drops the current time fields, so the title is formatted from exactly the first
        // of the shown month.
        shown.clear();
        shown.set(mShownYear, mShownMonth, 1);
        mMonthTitle.setText(DateFormat.format("MMMM yyyy", shown));
        // The animator receives the picked date, not the shown month.
        mAnimator.setDateMillis(mCalendar.getTimeInMillis());
    }
}
