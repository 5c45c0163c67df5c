/*
 * Checks AssetModel.getDuration: hours and minutes give "1 hr 20 min", hours of 00 drop the hour
 * part, and a null minute gives an empty string.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import com.lorrilix.axom.models.AssetModel;

import org.junit.Test;

public class AssetModelTest {

    @Test
    public void durationShowsHoursAndMinutesOnly() {
        AssetModel asset = new AssetModel();
        asset.hours = "1";
        asset.min = "20";
        assertEquals("1 hr 20 min", asset.getDuration());
        asset.hours = "00";
        assertEquals("20 min", asset.getDuration());
        asset.min = null;
        assertEquals("", asset.getDuration());
    }
}
