/*
 * Checks the recently watched store in DataBaseHelper under Robolectric. Each test builds a helper
 * on the test application, inserts assets made by asset, and reads the codes back in stored order
 * through codes. One test covers inserting a code again and deleting by code; the other covers the
 * size limit.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.models.AssetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * Derives the title from the code, so "a" gets "Title a". A test can then see which row's
     * title survived.
     */
    private static AssetModel asset(String code) {
        AssetModel asset = new AssetModel();
        asset.code = code;
        asset.title = "Title " + code;
        return asset;
    }

    private static List<String> codes(DataBaseHelper db) {
        List<String> codes = new ArrayList<>();
        for (AssetModel asset : db.getRecentlyWatchedData()) {
            codes.add(asset.code);
        }
        return codes;
    }

    @Test
    public void watchingAgainMovesTheAssetToNewestAndDeleteRemovesIt() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.insertRecentlyWatched(asset("a"));
        db.insertRecentlyWatched(asset("b"));
        db.insertRecentlyWatched(asset("c"));
        // Inserting "a" again after "b" and "c" is expected to move it behind them rather than add
        // a second row, which gives b, c, a.
        db.insertRecentlyWatched(asset("a"));
        // Oldest first: RecentlyWatchedFragment reverses it to show the newest on top.
        assertEquals(List.of("b", "c", "a"), codes(db));
        assertEquals("Title a", db.getRecentlyWatchedData().get(2).title);

        db.deleteRecentlyWatchedData("c");
        assertEquals(List.of("b", "a"), codes(db));
    }

    @Test
    public void pastTheLimitTheOldestIsDropped() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The loop inserts limit + 1 assets, x0 through x{limit}. Only x0 is expected to be
        // dropped, leaving exactly the limit with x1 first and x{limit} last.
        for (int i = 0; i <= DataBaseHelper.RECENTLY_WATCHED_LIMIT; i++) {
            db.insertRecentlyWatched(asset("x" + i));
        }
        List<String> codes = codes(db);
        assertEquals(DataBaseHelper.RECENTLY_WATCHED_LIMIT, codes.size());
        assertEquals("x1", codes.get(0));
        assertEquals("x" + DataBaseHelper.RECENTLY_WATCHED_LIMIT, codes.get(codes.size() - 1));
    }
}
