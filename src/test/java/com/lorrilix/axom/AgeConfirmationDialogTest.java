/*
 * Opens the age-check date picker on 5 January 2000 inside a Robolectric activity and caps it at
 * 20 January. It then taps two day cells of the month grid and presses OK to see which date
 * reaches the callback. tapDay turns a day number into touch coordinates, so the test depends on
 * the grid being laid out the way that arithmetic assumes.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilix.axom.datepickers.AgeConfirmationDialog;
import com.lorrilix.axom.datepickers.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The age check's date picker: a tapped day is picked unless it lies after the max date. */
@RunWith(RobolectricTestRunner.class)
public class AgeConfirmationDialogTest {
    /**
     * Year, zero-based month and day from the last callback; null until OK delivers one.
     */
    private int[] picked;

    /** Taps the cell of day in a 7 x 6 grid laid out 700 x 600 (January 2000 starts on a Saturday). */
    private static void tapDay(MonthView month, int day) {
        month.layout(0, 0, 700, 600);
        // January 2000 begins in column 6, so day d sits in cell 5 + d. For example, day 12 is
        // cell 17, which is column 3, row 2, and is tapped at (350, 250).
        int cell = 6 + day - 1;
        float x = (cell % 7) * 100 + 50, y = (cell / 7) * 100 + 50;
        month.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void picksADayUpToTheMaxDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgeConfirmationDialog dialog = AgeConfirmationDialog.newInstance(
                (d, year, month, day, y2, m2, d2) -> picked = new int[]{year, month, day}, 2000, 0, 5);
        dialog.show(activity.getFragmentManager(), "age");
        Calendar max = Calendar.getInstance();
        max.set(2000, 0, 20);
        dialog.setMaxDate(max);
        // Drains the main looper so the dialog's view exists before getView is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("January 2000", ((TextView) root.findViewById(R.id.tv_month_year)).getText().toString());
        MonthView month = (MonthView) ((ViewGroup) root.findViewById(R.id.animator)).getChildAt(0);
        tapDay(month, 12);
        // Day 25 lies after the 20 January cap, so this tap must leave day 12 as the pick.
        tapDay(month, 25);
        root.findViewById(R.id.tv_ok).performClick();
        assertArrayEquals(new int[]{2000, 0, 12}, picked);
    }
}
