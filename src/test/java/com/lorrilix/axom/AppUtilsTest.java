package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date-of-birth forms between the screens, the social sign-ins and the server; image URLs. */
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
        assertEquals("", AppUtils.getUserFormatedDob("03/05/1990", true));
    }

    @Test
    public void imageUrlOnApiServer() {
        assertEquals(ApiConstants.BASE_URL + "images/intro%201?w=720&h=1280",
                AppUtils.makeInstructionCloudinaryImageUrl(1280, 720, "intro 1"));
        assertEquals(ApiConstants.BASE_URL + "images/t1", AppUtils.makeCloudinaryImageUrl(0, 0, "t1"));
    }
}
