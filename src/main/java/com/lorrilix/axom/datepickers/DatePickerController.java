package com.lorrilix.axom.datepickers;

import java.util.Calendar;

/**
 * What a MonthView asks of the dialog that shows it: the last day that may be picked and where to
 * report a tapped day.
 */
public interface DatePickerController {

    /** Last selectable day, or null for no limit. */
    Calendar getMaxDate();

    /** A day of the shown month was tapped; month is 0-based. */
    void onDayOfMonthSelected(int year, int month, int day);
}
