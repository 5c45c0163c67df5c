/*
 * Drives the player and what hangs off it through MainActivity against the backend replacement:
 * live and on-demand playback, locked-channel billing, quality choice, adult age and PIN checks,
 * playlists, recently watched and rotation. A test reaches the player either by tapping a row on
 * the live All page (playLiveRow) or by opening MainActivity with an asset code (open). When a
 * test needs a signed-in card, signIn first stores a session and a profile in shared preferences.
 * The backend's card numbers, packs and streams decide each outcome, for example a channel that
 * needs a pack the card lacks.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.click;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.activities.JunoTelPackRemoveWebViewActivity;
import com.lorrilix.axom.activities.JunoTelWebViewActivity;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.MyPlayListContainerAdapter;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.datepickers.AgeConfirmationDialog;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.models.MoviesModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.Calendar;
import java.util.List;

/** The player and what hangs off it, driven through MainActivity's screens as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity activity;
    /**
     * Set only where a test needs rotate, which recreates the activity through it.
     */
    private ActivityController<MainActivity> controller;

    /** Opens MainActivity as a tapped notification of the asset with that code does. */
    private void open(String code) {
        // The asset code travels as the "code" extra, as a tapped notification delivers it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("code", code);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens MainActivity (Live TV first) and taps the row of that channel on the "All" page. */
    private void playLiveRow(String name) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for the All page to exist, have a view and hold at least one row before any row is
        // searched.
        until(() -> {
            Fragment live = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            Fragment all = live.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            return all != null && all.getView() != null && ((GridViewWithHeaderAndFooter) all.getView().findViewById(R.id.listView)).getOriginalAdapter().getCount() > 0;
        });
        GridViewWithHeaderAndFooter grid = activity.findViewById(R.id.listView);
        for (int i = 0; i < grid.getOriginalAdapter().getCount(); i++) {
            if (name.equals(((ShowModel) grid.getOriginalAdapter().getItem(i)).name)) {
                // Adapter positions count the header rows, so the grid position is the header
                // count plus the data index. The row's view is built through the wrapping adapter,
                // and the data index serves as the item id. Every row with a matching name is
                // clicked.
                int position = grid.getHeaderViewCount() + i;
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, i);
            }
        }
    }

    private String streamPlaying() {
        // Robolectric's shadow records the URI set on the VideoView and returns null while nothing
        // has been set.
        return shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString();
    }

    /** Signs a free card up on the backend with the OTP from its outbox, as the sign-in screens do. */
    private static void signIn(String card) throws Exception {
        // The mobile is derived from the card by replacing its first two digits with "97", so card
        // 3000000702 gives 9700000702. signInReply then reads the OTP sent to that mobile from the
        // outbox.
        JSONObject reply = Drive.signInReply(card, "97" + card.substring(2));
        // The session id and the whole reply are stored as the sign-in screens leave them;
        // profile() later reads the reply's "result" back.
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, reply.getString("session_id"));
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, reply.toString());
    }

    /** The RECOMMENDED list below the player, once loaded. */
    private ListView recommended() {
        // Both the list view and its adapter are waited for, since the recommendations arrive
        // after the player opens.
        until(() -> activity.findViewById(R.id.list_recommend) != null
                && ((ListView) activity.findViewById(R.id.list_recommend)).getAdapter() != null);
        return activity.findViewById(R.id.list_recommend);
    }

    private JSONObject profile() {
        try {
            // An empty object is returned while no profile is stored or it does not parse. Polling
            // callers then get "" from optString instead of an exception.
            return new JSONObject(AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO)).getJSONObject("result");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The playlist tabs shown (the tab strip's titles). */
    private int playListTabs() {
        View tabs = activity.findViewById(R.id.tabs);
        // Returns -1 while no tab strip exists; otherwise it counts the tab views under the
        // strip's first child.
        return tabs == null ? -1 : ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildCount();
    }

    /** Presses DONE of a single-choice dialog after checking the row at position. */
    private static void choose(int position) {
        // Takes the latest dialog to be the single-choice picker. It checks the row, presses the
        // positive button, then idles so the choice's effects run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAStreamAndListsItInRecentlyWatched() throws Exception {
        playLiveRow("Axom News");
        until(() -> streamPlaying() != null);
        // Nothing is chosen yet, so the "auto" stream of the channel's charge code plays, and the
        // resume preference records that charge code.
        assertTrue(streamPlaying().endsWith("/stream/ch_axom_news/auto.m3u8"));
        assertEquals("ch_axom_news", new JSONObject(AppSharedPrefrence.getString(activity, "ResumeDataSaveLivePrefrence")).getString("charge_code"));

        click(activity, R.id.tv_close_player);
        click(activity, R.id.bottom_recently_watched);
        GridView list = activity.findViewById(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Axom News", ((TextView) row.findViewById(R.id.tv_show_title)).getText().toString());

        // After the menu tap, getView is called again with the row as convertView to rebind it;
        // then its remove entry is clicked.
        row.findViewById(R.id.iv_menu).performClick();
        row = list.getAdapter().getView(0, row, list);
        row.findViewById(R.id.tv_remove_recent_watched).performClick();
        // Removing the only row must empty the database table and show the empty state.
        assertTrue(new DataBaseHelper(activity).getRecentlyWatchedData().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void aLockedChannelOpensTheBillingPageAndDoesNotPlay() throws Exception {
        // No card is signed in, so the locked channel brings up the operator picker instead of
        // playing.
        playLiveRow("Brahmaputra 24");
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("operator") != null);
        choose(0);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunoTelWebViewActivity.class.getName(), billing.getComponent().getClassName());
        // Choosing the first operator, JunoTel, must open the billing page for the basic pack with
        // the channel's charge code and that operator.
        assertTrue(billing.getStringExtra("url").contains("billing?pack=basic&charge_code=ch_brahmaputra_24&operator=JunoTel"));
        assertNull(streamPlaying());
    }

    @Test
    public void theQualityChoiceSwitchesTheStream() throws Exception {
        playLiveRow("Bihu Beats");
        until(() -> streamPlaying() != null);
        click(activity, R.id.tv_quality);
        // Row 2 of the quality picker is expected to be 480p, so the stream path switches from
        // auto to 480p.
        choose(2);
        assertTrue(streamPlaying().endsWith("/stream/ch_bihu_beats/480p.m3u8"));
    }

    /** Signs in with that card, opens a movie and taps its adult recommendation; returns that row. */
    private int tapAdultRecommendation(String card) throws Exception {
        signIn(card);
        open("mv_kites_of_bihu");
        ListView list = recommended();
        // Keeps the last row whose is_adult is "yes"; it stays -1 if the list has none.
        int adult = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("yes".equals(((MoviesModel) list.getAdapter().getItem(i)).is_adult)) adult = i;
        }
        shadowOf(list).performItemClick(adult);
        shadowOf(Looper.getMainLooper()).idle();
        return adult;
    }

    @Test
    public void anAdultRecommendationAsksTheBirthDateAndAPinAndStoresThem() throws Exception {
        int adult = tapAdultRecommendation("3000000702");
        ListView list = recommended();
        AgeConfirmationDialog age = (AgeConfirmationDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Stands in for a tap on the month grid; months are zero-based, so 0 is January and the
        // stored dob reads "1990 1 15".
        age.onDayOfMonthSelected(1990, 0, 15); // as a tap on that day of its month grid
        age.getView().findViewById(R.id.tv_ok).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_new_pin) != null);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.et_new_pin)).setText("1234");
        ((EditText) pin.findViewById(R.id.et_new_pin_confirm)).setText("1234");
        pin.findViewById(R.id.tv_done).performClick();
        // The new PIN is stored in the profile once the backend answers, so the test waits for it
        // before reading the dob.
        until(() -> profile().optString("pin").equals("1234"));
        assertEquals("1990 1 15", profile().optString("dob"));

        // the next tap asks the PIN, then the stream's own pack check applies (movies pack lacking)
        shadowOf(list).performItemClick(adult);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.et_confirm_pin)).setText("1234");
        confirm.findViewById(R.id.tv_done).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("operator") != null);
        assertTrue(streamPlaying().contains("mv_kites_of_bihu"));
    }

    @Test
    public void removesThePackOrAddsToANewPlaylistThenDeletesIt() throws Exception {
        // This card has the basic pack, so the locked channel plays and the remove-pack option
        // applies.
        signIn("3000000703"); // a card with the basic pack
        playLiveRow("Brahmaputra 24");
        ListView list = recommended();
        click(activity, R.id.tv_remove_pack);
        Intent removal = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunoTelPackRemoveWebViewActivity.class.getName(), removal.getComponent().getClassName());
        // Removing the pack opens the removal web page for the basic pack.
        assertTrue(removal.getStringExtra("url").endsWith("billing/remove?pack=basic"));

        String name = ((MoviesModel) list.getAdapter().getItem(0)).name;
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_menu).performClick();
        // the fragment's options sheet (its rows hold hidden sheets of the same ids)
        ((ViewGroup) list.getParent()).getChildAt(2).findViewById(R.id.tv_add_playlist).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView picker = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The picker's last row is the one that asks for a new playlist name, here "Evening".
        shadowOf(picker).performItemClick(picker.getCount() - 1);
        androidx.appcompat.app.AlertDialog named = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_playlist_name)).setText("Evening");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "Added to Evening".equals(ShadowToast.getTextOfLatestToast()));

        click(activity, R.id.tv_close_player);
        click(activity, R.id.bottom_my_playlist);
        // My Playlist must show two tabs, the second being the new playlist, whose page must hold
        // the one added item.
        until(() -> playListTabs() == 2);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        MyPlayListContainerAdapter pages = (MyPlayListContainerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        until(() -> {
            GridView items = pages.getRegisteredFragment(1).getView().findViewById(R.id.listView);
            return items.getAdapter() != null && items.getAdapter().getCount() == 1
                    && name.equals(((ShowModel) items.getAdapter().getItem(0)).name);
        });

        // Confirming the delete dialog must leave a single tab.
        click(activity, R.id.tv_delete_playlist);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> playListTabs() == 1);
    }

    /** Taps the menu icon of the first row of a laid-out list. */
    private static void openMenu(GridView list) {
        // Uses laid-out child 0, which is adapter row 0 only while the list has not scrolled; the
        // lists here hold one row.
        list.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item list of the first playlist tab, once shown. */
    private GridView firstPlayList() {
        MyPlayListContainerAdapter pages = (MyPlayListContainerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        // Returns null until the pager adapter, the page and its view all exist, so callers can
        // poll it with until.
        Fragment page = pages == null ? null : pages.getRegisteredFragment(0);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.listView);
    }

    /** Signs the card in, plays the asset, closes the player and opens Recently watched (one row). */
    private GridView watchedOnce(String card, String code) throws Exception {
        signIn(card);
        open(code);
        until(() -> streamPlaying() != null);
        click(activity, R.id.tv_close_player);
        click(activity, R.id.bottom_recently_watched);
        GridView list = activity.findViewById(R.id.listView);
        // Waits on laid-out children, not the adapter count, because openMenu and the taps below
        // use the child views.
        until(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void recentlyWatchedSharesAddsToAPlaylistAndPlaysThenThePlaylistPlaysIt() throws Exception {
        GridView list = watchedOnce("3000000704", "ch_moina_kids");

        // the row menu's Share: a chooser of the asset's link
        openMenu(list);
        // Share must start a chooser whose wrapped intent carries the asset's share link, with the
        // title URL-encoded.
        Drive.tap(list.getChildAt(0), "Share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/share/ch_moina_kids?title=Moina%20Kids"));

        // its Add to playlist: the user picks the "default" playlist
        openMenu(list);
        Drive.tap(list.getChildAt(0), "Add to playlist");
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The playlist picker is searched by its visible text for "default".
        Drive.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "default");
        until(() -> "Added to default".equals(ShadowToast.getTextOfLatestToast()));

        // tapping the row plays it again
        list.performItemClick(list.getChildAt(0), 0, 0);
        until(() -> Drive.shown(activity, R.id.ll_player));
        click(activity, R.id.tv_close_player);

        // My Playlist: the default tab holds it, and tapping it plays its charge code
        click(activity, R.id.bottom_my_playlist);
        until(() -> firstPlayList() != null && firstPlayList().getChildCount() == 1);
        GridView items = firstPlayList();
        assertEquals("Moina Kids", ((ShowModel) items.getItemAtPosition(0)).name);
        items.performItemClick(items.getChildAt(0), 0, 0);
        until(() -> Drive.shown(activity, R.id.ll_player));
        // The playlist item plays its charge code's auto stream.
        assertTrue(streamPlaying().endsWith("/stream/ch_moina_kids/auto.m3u8"));
    }

    @Test
    public void aRecentlyWatchedMovieRowsTrailerPlaysTheTrailer() throws Exception {
        GridView list = watchedOnce("3000000705", "mv_kites_of_bihu");
        openMenu(list);
        Drive.tap(list.getChildAt(0), activity.getString(R.string.trailer));
        // The menu's trailer entry plays the stream under the trailer code, tr_ followed by the
        // movie's code.
        until(() -> streamPlaying().endsWith("/stream/tr_mv_kites_of_bihu/auto.m3u8"));
    }

    /** Rebuilds the activity as a rotation does. */
    private void rotate() {
        // recreate destroys and rebuilds the activity as a configuration change does. The field
        // must then point at the new instance.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOperatorAndQualityPickersSurviveARotation() throws Exception {
        playLiveRow("Brahmaputra 24");
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("operator") != null);
        rotate();
        // After rotation, the operator picker must be showing again with JunoTel first.
        assertEquals("JunoTel", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0));
        choose(0);

        playLiveRow("Bihu Beats");
        until(() -> streamPlaying() != null);
        click(activity, R.id.tv_quality);
        rotate();
        // After rotation, the quality picker must be showing again with 480p at row 2.
        assertEquals("480p", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(2));
    }

    @Test
    public void aPlaylistPageEmptiesOnRefreshAndKeepsItsPlaylistOnRotation() throws Exception {
        signIn("3000000706");
        // Adds asset c15 to the "default" playlist straight on the backend with the stored
        // session, so My Playlist opens with one item.
        Drive.call("playlist", AppSharedPrefrence.getString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID),
                "action", "add", "name", "default", "asset_id", "c15");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(activity, R.id.bottom_my_playlist);
        until(() -> firstPlayList() != null && firstPlayList().getChildCount() == 1);
        // a pull empties the list till the reply: the grid is told so
        ((SwipeRefreshLayout.OnRefreshListener) ((MyPlayListContainerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter())
                .getRegisteredFragment(0)).onRefresh();
        // The list is expected to be empty as soon as onRefresh returns, before any reply arrives,
        // and to refill once the reply lands.
        assertEquals(0, firstPlayList().getCount());
        until(() -> firstPlayList().getCount() == 1);

        rotate();
        until(() -> firstPlayList() != null && firstPlayList().getChildCount() == 1);
        // After rotation, the first playlist tab must show the same item, expected to be Moina
        // Kids.
        assertEquals("Moina Kids", ((ShowModel) firstPlayList().getItemAtPosition(0)).name);
    }

    @Test
    public void recentlyWatchedRowsShowTheirOwnDurationAndLanguageAndRefreshOffline() throws Exception {
        AssetModel clip = new AssetModel();
        clip.code = "clip";
        clip.type = "vod";
        AssetModel film = new AssetModel();
        film.code = "film";
        film.type = "movie";
        film.hours = "1";
        film.min = "20";
        film.languages = "as";
        // The clip is inserted first and the film second; the screen shows the newest on top, so
        // the film is row 0 and the clip row 1.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).insertRecentlyWatched(clip);
        new DataBaseHelper(RuntimeEnvironment.getApplication()).insertRecentlyWatched(film);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.bottom_recently_watched);
        GridView list = activity.findViewById(R.id.listView);
        // the clip's row (no duration, no language) recycled for the film
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertTrue(Drive.texts(row).containsAll(List.of("1 hr 20 min", "as", "Movie")));

        // a pull while offline reloads from the database and stops the spinner
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swipe_refresh_layout);
        // The spinner is started by hand and onRefresh is called directly. With no connection, the
        // refresh must reload from the database and stop the spinner before returning.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anAdultRecommendationIsRefusedTillTheEighteenthBirthday() throws Exception {
        int adult = tapAdultRecommendation("3000000707");
        ListView list = recommended();
        AgeConfirmationDialog age = (AgeConfirmationDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // A birth date one day short of 18 years ago: today's date minus 18 years, plus one day.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -18);
        born.add(Calendar.DAY_OF_MONTH, 1);
        age.onDayOfMonthSelected(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        age.getView().findViewById(R.id.tv_ok).performClick();
        // The date is stored even though it is refused, so the test waits for the dob to appear
        // before dismissing the failure dialog.
        until(() -> !profile().optString("dob").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_age_failed_ok).performClick();

        // the stored date is refused too
        shadowOf(list).performItemClick(adult);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_age_failed_ok));
    }
}
