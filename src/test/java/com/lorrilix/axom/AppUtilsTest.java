/*
 * Pins the date-of-birth conversions in AppUtils. getUserDob turns day-monthname-year or
 * month/day/year text into year-month-day, giving an empty string for empty or impossible dates,
 * and getUserFormatedDob converts back to the day-monthname-year form.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import com.lorrilix.axom.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date-of-birth forms between the screens, the social sign-ins and the server. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void dobForms() {
        assertEquals("1990-03-05", AppUtils.getUserDob("05 March 1990"));
        assertEquals("1990-03-05", AppUtils.getUserDob("03/05/1990"));
        assertEquals("", AppUtils.getUserDob(""));
        assertEquals("", AppUtils.getUserDob("31 February 1990"));
        assertEquals("05 March 1990", AppUtils.getUserFormatedDob("1990-03-05", false));
        assertEquals("05 March 1990", AppUtils.getUserFormatedDob("03/05/1990", false));
        // With the flag true, the slash form yields an empty string.
        assertEquals("", AppUtils.getUserFormatedDob("03/05/1990", true));
    }
}
