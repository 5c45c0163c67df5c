/*
 * Drives ApiCall's requests at the API_ADDRESS paths and reads the replies with Jackson, org.json
 * and the app's search parser. It checks sign-up, device limits, profile updates, listings, EPG,
 * playlists, vouchers, search and stream access. Every call goes through post or get, which send
 * one request with the session as the authorization header and block until the shared listener
 * stores a reply. Each test signs up its own card, mobile and device ids, so tests work on
 * separate accounts. OTP values come from Drive.otp for the mobile number.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.otp;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AllVoucherResponseModel;
import com.lorrilix.axom.models.BaseEPGModel;
import com.lorrilix.axom.models.EPGResultModel;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.PlayListArrayListModel;
import com.lorrilix.axom.search.HighlightedResult;
import com.lorrilix.axom.search.ListItems;
import com.lorrilix.axom.search.SearchResultsJsonParser;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants.API_ADDRESS;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** The app's requests (ApiCall) against the backend replacement, read with the app's models. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * One slot is shared by both callbacks; await clears it after reading, so an old reply cannot
     * satisfy the next wait.
     */
    private String response;

    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override public void onResponse(String r, int requestCode) { response = r; }
        // Errors become text starting with "error ", which is not a JSON object, so code() throws
        // on it and the test stops there.
        @Override public void onError(String e, int requestCode) { response = "error " + e; }
    };

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Pairs up alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException
        // when it reaches the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private String await() {
        // Waits, labelled reply, until a callback fires, then returns the reply and empties the
        // slot for the next request.
        until("reply", () -> response != null);
        String r = response;
        response = null;
        return r;
    }

    private String post(API_ADDRESS a, String session, String... kv) {
        // a.path is used as the URL, and the session, which may be empty, is sent as the
        // authorization header.
        ApiCall.getInstance().makePostRequest(context, a.path, map(kv), map("authorization", session), listener, "t", 1);
        return await();
    }

    private String get(API_ADDRESS a, String session, String... kv) {
        ApiCall.getInstance().makeGetRequest(context, a.path, map(kv), map("authorization", session), listener, "t", 1);
        return await();
    }

    private static String code(String reply) throws Exception {
        // Reads error_code as a string, so codes such as 0201 keep their leading zero.
        return new JSONObject(reply).getString("error_code");
    }

    /** Card sign-up as ActivityVCId and the OTP screen do it; returns the session id. */
    private String signUp(String card, String mobile, String device) throws Exception {
        // The flow expects CHECK_VC_ID to accept a fresh card and device with 200, DENSIGUP to
        // answer 210, and VERIFY_OTP with the mobile's OTP to return 200 with the session_id.
        assertEquals("200", code(post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", card, "device_id", device, "sessionId", "")));
        String reply = post(API_ADDRESS.DENSIGUP, "", "vcnumber", card, "device_id", device, "first_name", "Tester", "mobile", mobile);
        assertEquals("210", code(reply));
        reply = post(API_ADDRESS.VERIFY_OTP, "", "vcnumber", card, "device_id", device, "otp", otp(mobile));
        assertEquals("200", code(reply));
        // session_id is read from the top level of the verify reply.
        return new JSONObject(reply).getString("session_id");
    }

    @Test
    public void otpRoundTripSignsInParentThenChild() throws Exception {
        // An unknown card number must be refused with 0201.
        assertEquals("0201", code(post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", "9999999999", "device_id", "d", "sessionId", "")));
        String session = signUp("3000000101", "9700000101", "dev101a_axom");
        // A second device gets the OTP on the registered mobile and joins as a child.
        assertEquals("202", code(post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", "3000000101", "device_id", "dev101b_axom", "sessionId", "")));
        // A wrong OTP from the second device gives 0211, yet the verify with the right OTP right
        // after still succeeds.
        assertEquals("0211", code(post(API_ADDRESS.VERIFY_OTP, "", "vcnumber", "3000000101", "device_id", "dev101b_axom", "otp", "x")));
        JSONObject child = new JSONObject(post(API_ADDRESS.VERIFY_OTP, "", "vcnumber", "3000000101",
                "device_id", "dev101b_axom", "otp", otp("9700000101")));
        // The second device comes back with den_family child and an empty first_name, not the
        // Tester name given at sign-up.
        assertEquals("child", child.getJSONObject("result").getString("den_family"));
        assertEquals("", child.getJSONObject("result").getString("first_name"));
        // The parent's session opens LIVE_TV_TABS with 200, while an unknown session gets 220.
        assertEquals("200", code(get(API_ADDRESS.LIVE_TV_TABS, session, "type", "livetv")));
        assertEquals("220", code(get(API_ADDRESS.LIVE_TV_TABS, "stale", "type", "livetv")));
    }

    @Test
    public void deviceLimitListsDevicesAndRemovalFreesTheCard() throws Exception {
        signUp("3000000102", "9700000102", "dev102a_axom");
        // Joins two more devices to the same card, making three with the first.
        for (String d : new String[]{"dev102b_axom", "dev102c_axom"}) {
            post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", "3000000102", "device_id", d, "sessionId", "");
            post(API_ADDRESS.VERIFY_OTP, "", "vcnumber", "3000000102", "device_id", d, "otp", otp("9700000102"));
        }
        JSONObject full = new JSONObject(post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", "3000000102", "device_id", "dev102d_axom", "sessionId", ""));
        // The fourth device is refused with 2121, and the reply lists the three registered
        // devices.
        assertEquals("2121", full.getString("error_code"));
        assertEquals(3, full.getJSONArray("devices").length());
        // Removing one device lets the fourth pass with 202, the code the second device got in the
        // previous test.
        assertEquals("200", code(post(API_ADDRESS.REMOVE_DEVICE, "", "vcnumber", "3000000102", "device_id", "dev102c_axom")));
        assertEquals("202", code(post(API_ADDRESS.CHECK_VC_ID, "", "vcnumber", "3000000102", "device_id", "dev102d_axom", "sessionId", "")));
    }

    @Test
    public void profileUpdateIsStoredAndReadBack() throws Exception {
        String session = signUp("3000000103", "9700000103", "dev103_axom");
        // The multipart call sends the stored session id as its authorization, so the session is
        // stored before it.
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, session);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ApiCall.getInstance().makeMultiPartRequest(context, API_ADDRESS.UPDATE_PROFILE.path, photo,
                map("first_name", "Mina", "mobile", "9700000103"), listener, "t", 10);
        // The uploaded photo must appear as a user_image path containing /images/user/.
        assertTrue(new JSONObject(await()).getJSONObject("result").getString("user_image").contains("/images/user/"));
        // A new mobile: 0210, then the same update with the OTP.
        assertEquals("0210", code(post(API_ADDRESS.UPDATE_PROFILE, session, "mobile", "9700000203", "first_name", "Mina")));
        // This reply is not checked; the readback below shows that the mobile changed.
        post(API_ADDRESS.UPDATE_PROFILE, session, "mobile", "9700000203", "first_name", "Mina", "otp", otp("9700000203"));
        // A pin-only update returns result fields, which are used here to read back the name,
        // mobile and pin.
        JSONObject read = new JSONObject(post(API_ADDRESS.UPDATE_PROFILE, session, "pin", "1234")).getJSONObject("result");
        assertEquals("Mina", read.getString("first_name"));
        assertEquals("9700000203", read.getString("mobile"));
        assertEquals("1234", read.getString("pin"));
    }

    @Test
    public void listingPagesAndFilters() throws Exception {
        String session = signUp("3000000104", "9700000104", "dev104_axom");
        LiveTvContentModel page2 = mapper.readValue(get(API_ADDRESS.URL, session, "type", "livetv", "header_tab_filter", "",
                "genre", "", "language", "", "limit", "10", "page_no", "2"), LiveTvContentModel.class);
        assertEquals(200, page2.getError_code());
        // count is the total number of matches, so page 2 with limit 10 holds count minus 10
        // items. For example, a count of 14 gives 4 items, so this holds only while the total is
        // between 11 and 20.
        assertEquals(page2.count - 10, page2.getResult().size());
        LiveTvContentModel news = mapper.readValue(get(API_ADDRESS.URL, session, "type", "livetv", "header_tab_filter", "News",
                "genre", "", "language", "Assamese", "limit", "10", "page_no", "1"), LiveTvContentModel.class);
        // The News tab filter with the Assamese language must match exactly two channels.
        assertEquals(2, news.count);
        // After language code as is blocked, a News query filtered by as must return no items.
        post(API_ADDRESS.LANGUAGE_BLOCK, session, "language_code", "as");
        assertEquals(0, mapper.readValue(get(API_ADDRESS.URL, session, "header_tab_filter", "News", "language", "as"),
                LiveTvContentModel.class).count);
        BaseEPGModel epg = mapper.readValue(get(API_ADDRESS.GET_EPG, session, "channel_code", "ch_axom_news", "is_avail", "t"), BaseEPGModel.class);
        List<EPGResultModel> today = epg.getResult();
        // The last programme in today's EPG must be marked playnow y, and the date list must have
        // eight entries.
        assertEquals("y", today.get(today.size() - 1).getPlaynow());
        assertEquals(8, epg.getDateList().size());
    }

    @Test
    public void playlistAddAndList() throws Exception {
        String session = signUp("3000000105", "9700000105", "dev105_axom");
        // Adding asset m1 under the name Weekend creates a playlist that is listed after the
        // default one.
        assertEquals("200", code(get(API_ADDRESS.PLAYLIST, session, "action", "add", "asset_id", "m1", "name", "Weekend")));
        PlayListArrayListModel lists = mapper.readValue(get(API_ADDRESS.PLAYLIST, session, "action", "getplaylist"), PlayListArrayListModel.class);
        assertEquals("default", lists.getResult().get(0).getName());
        // The second playlist's id fetches its assets, and m1 must be the first of them.
        LiveTvContentModel items = mapper.readValue(get(API_ADDRESS.PLAYLIST, session, "action", "getPlayListAsset",
                "playlistid", lists.getResult().get(1).getId()), LiveTvContentModel.class);
        assertEquals("m1", items.getResult().get(0)._id);
    }

    @Test
    public void voucherLimit() throws Exception {
        String session = signUp("3000000106", "9700000106", "dev106_axom");
        AllVoucherResponseModel all = mapper.readValue(get(API_ADDRESS.ALLVOUCHERS, session, "device_id", "d"), AllVoucherResponseModel.class);
        assertEquals(200, all.error_code);
        assertEquals(0, all.used_vouchers);
        // A list with an unknown voucher id is refused with 218. After that, v1,v2 succeeds, v3,v4
        // is refused with 222, and v3 alone succeeds.
        assertEquals("218", code(post(API_ADDRESS.ADDVOUCHERS, session, "device_id", "d", "voucherIds", "v1,nope")));
        assertEquals("200", code(post(API_ADDRESS.ADDVOUCHERS, session, "device_id", "d", "voucherIds", "v1,v2")));
        assertEquals("222", code(post(API_ADDRESS.ADDVOUCHERS, session, "device_id", "d", "voucherIds", "v3,v4")));
        assertEquals("200", code(post(API_ADDRESS.ADDVOUCHERS, session, "device_id", "d", "voucherIds", "v3")));
        all = mapper.readValue(get(API_ADDRESS.ALLVOUCHERS, session, "device_id", "d"), AllVoucherResponseModel.class);
        // Once the allowance is used up, ALLVOUCHERS itself answers 222, with used_vouchers equal
        // to allowed_vouchers.
        assertEquals(222, all.error_code);
        assertEquals(all.allowed_vouchers, all.used_vouchers);
    }

    @Test
    public void searchAndStreamFollowTheCatalogueAndPacks() throws Exception {
        String session = signUp("3000000107", "9700000107", "dev107_axom");
        // Parses the search reply with the app's SearchResultsJsonParser; the first hit's name
        // highlight wraps the matched word in em tags.
        List<HighlightedResult<ListItems>> hits = new SearchResultsJsonParser()
                .parseResults(new JSONObject(get(API_ADDRESS.SEARCH, session, "search_text", "bihu")));
        assertEquals("Bihu Beats", hits.get(0).getResult().getTitle());
        assertEquals("<em>Bihu</em> Beats", hits.get(0).getHighlight("name").getHighlightedValue());
        // GET_VIDEO_URL must report subscribed 1 for ch_bihu_beats and 0 for ch_game_on, the
        // latter listing packs whose first code is sports.
        assertEquals("1", new JSONObject(get(API_ADDRESS.GET_VIDEO_URL, session, "charge_code", "ch_bihu_beats"))
                .getJSONObject("result").getString("subscribed"));
        JSONObject sports = new JSONObject(get(API_ADDRESS.GET_VIDEO_URL, session, "charge_code", "ch_game_on")).getJSONObject("result");
        assertEquals("0", sports.getString("subscribed"));
        assertEquals("sports", sports.getJSONArray("packs").getJSONObject(0).getString("code"));
    }
}
