package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.activities.JunoTelWebViewActivity;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.MyPlayListContainerAdapter;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.models.MoviesModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.function.BooleanSupplier;

/** The player and what hangs off it, driven through MainActivity's screens as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity activity;

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens MainActivity as a tapped notification of the asset with that code does. */
    private void open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("code", code);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String streamPlaying() {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs a free card up on the backend with the OTP from its outbox, as the sign-in screens do. */
    private static void signIn(String card) throws Exception {
        String mobile = "97" + card.substring(2), device = "playback-" + card;
        post("densigup", "vcnumber=" + card + "&first_name=Tester&mobile=" + mobile + "&device_id=" + device);
        String otp = "";
        for (String line : Files.readAllLines(Paths.get(System.getProperty("axom.backend.outbox", "target/backend-outbox.log")))) {
            if (line.startsWith(mobile + " ")) otp = line.substring(mobile.length() + 1);
        }
        String reply = post("verify_otp", "vcnumber=" + card + "&device_id=" + device + "&otp=" + otp);
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, new JSONObject(reply).getString("session_id"));
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, reply);
    }

    /** The RECOMMENDED list below the player, once loaded. */
    private ListView recommended() throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.list_recommend) != null
                && ((ListView) activity.findViewById(R.id.list_recommend)).getAdapter() != null);
        return activity.findViewById(R.id.list_recommend);
    }

    private JSONObject profile() {
        try {
            return new JSONObject(AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The playlist tabs shown (the tab strip's titles). */
    private int playListTabs() {
        View tabs = activity.findViewById(R.id.tabs);
        return tabs == null ? -1 : ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildCount();
    }

    /** Presses DONE of a single-choice dialog after checking the row at position. */
    private static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAStreamAndListsItInRecentlyWatched() throws Exception {
        open("ch_axom_news");
        waitFor(() -> streamPlaying() != null);
        assertTrue(streamPlaying().endsWith("/stream/ch_axom_news/auto.m3u8"));
        assertEquals("ch_axom_news", new JSONObject(AppSharedPrefrence.getString(activity, "ResumeDataSaveLivePrefrence")).getString("charge_code"));

        tap(R.id.tv_close_player);
        tap(R.id.bottom_recently_watched);
        GridView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Axom News", ((android.widget.TextView) row.findViewById(R.id.tv_show_title)).getText().toString());

        row.findViewById(R.id.iv_menu).performClick();
        row = list.getAdapter().getView(0, row, list);
        row.findViewById(R.id.tv_remove_recent_watched).performClick();
        assertTrue(new DataBaseHelper(activity).getRecentlyWatchedData().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void aLockedChannelOpensTheBillingPageAndDoesNotPlay() throws Exception {
        open("ch_game_on");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("operator") != null);
        choose(0);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunoTelWebViewActivity.class.getName(), billing.getComponent().getClassName());
        assertTrue(billing.getStringExtra("url").contains("billing?pack=sports&charge_code=ch_game_on&operator=JunoTel"));
        assertNull(streamPlaying());
    }

    @Test
    public void theQualityChoiceSwitchesTheStream() throws Exception {
        open("ch_bihu_beats");
        waitFor(() -> streamPlaying() != null);
        tap(R.id.tv_quality);
        choose(2);
        assertTrue(streamPlaying().endsWith("/stream/ch_bihu_beats/480p.m3u8"));
    }
}
