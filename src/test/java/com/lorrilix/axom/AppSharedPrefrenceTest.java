/*
 * Checks AppSharedPrefrence's store in one pass. A key never written reads back as an empty
 * string, writing null returns a stored value to that empty string, and clearAllPrefs drops both
 * strings and image sizes. All steps share one Robolectric application context, so their order
 * matters.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored strings: "" when absent, null removes, clearAllPrefs forgets everything. */
@RunWith(RobolectricTestRunner.class)
public class AppSharedPrefrenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void absentNullAndCleared() {
        assertEquals("", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN));
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, "tok");
        assertEquals("tok", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN));
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN, null);
        assertEquals("", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN));

        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "s1");
        AppSharedPrefrence.putImageSize(context, "width", 120);
        // A string and an image size are written first so the clear is seen to reach both kinds;
        // an image size with nothing stored reads as 0.
        AppSharedPrefrence.clearAllPrefs(context);
        assertEquals("", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        assertEquals(0, AppSharedPrefrence.getImageSize(context, "width"));
    }
}
