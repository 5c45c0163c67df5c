/*
 * Exercises MainActivity's live TV pager, the Exclusive screen and search against the backend
 * replacement, waiting with Drive.until for rows that arrive over the network. Each test starts
 * from cleared shared preferences and finishes its activity afterwards. Pages are found through
 * the container fragment's child fragment manager by the tag FragmentPagerAdapter gives them, then
 * counted with rows, which returns -1 until a page's view exists. Expected counts, such as 10 rows
 * for a first page and 16 for two pages, and the tab and channel names are the ones the backend
 * replacement serves.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.tap;
import static com.lorrilix.axom.Drive.texts;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.SearchContainerAdapter;
import com.lorrilix.axom.fragments.AudioChannelFragment;
import com.lorrilix.axom.fragments.ExclusiveFragment;
import com.lorrilix.axom.models.MenuTabModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/** Live TV and search results, from MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * The application context, used for shared preferences, string resources and the connectivity
     * service.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void clearPrefs() {
        // Clearing all preferences before each test keeps stored values, such as the live resume
        // entry, from carrying over between tests.
        AppSharedPrefrence.clearAllPrefs(context);
    }

    @After
    public void close() {
        // The field is still null when a test fails before startMain, so only a started activity
        // is finished.
        if (activity != null) activity.finish();
    }

    private Fragment livePage(int position) {
        // Returns null while the container has no fragment yet, so polling callers get -1 from
        // rows instead of an exception. Position 0 is the first tab, "All".
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return container == null ? null : container.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Rows of a list page, or -1 before its view exists. */
    static int rows(Fragment page) {
        if (page == null || page.getView() == null) return -1;
        // Counts the wrapped adapter, not the grid's own adapter, so header and footer views are
        // not counted as rows.
        return ((GridViewWithHeaderAndFooter) page.getView().findViewById(R.id.listView)).getOriginalAdapter().getCount();
    }

    /** Scrolls a list page to its end and lets it settle, as a user's fling does. */
    private static void scrollToEnd(Fragment page) throws Exception {
        // Selecting the last item and idling 100 ms lets the grid lay out at its end. The scroll
        // listener is then read from AbsListView's private mOnScrollListener field by reflection
        // and told the scroll went idle, the state a real fling ends in.
        GridViewWithHeaderAndFooter grid = page.getView().findViewById(R.id.listView);
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(grid)).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static Fragment searchPage(ViewPager pager, int position) {
        // Asks the search pager's adapter for the page at that position, the same call ViewPager
        // makes when it shows a page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private void startMain() {
        // setup takes the activity through create, start, resume and becoming visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void liveTvShowsTabsPagesAndRefreshes() throws Exception {
        startMain();
        until("first page", () -> rows(livePage(0)) == 10);
        List<String> tabs = texts(activity.findViewById(R.id.tabs));
        assertTrue(tabs.toString(), tabs.contains("All") && tabs.contains("News") && tabs.contains("Browse Channel"));

        // scrolled to its end, the list asks for page 2 (16 live channels in all)
        scrollToEnd(livePage(0));
        // Scrolling to the end of the first 10 rows must bring in the remaining 6 of the 16 live
        // channels.
        until("second page", () -> rows(livePage(0)) == 16);

        // pull to refresh starts again at page 1
        SwipeRefreshLayout swipe = livePage(0).getView().findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) livePage(0)).onRefresh();
        // Both conditions must hold: the list is back to the first 10 rows, and the spinner has
        // stopped.
        until("refreshed", () -> rows(livePage(0)) == 10 && !swipe.isRefreshing());

        // the music tab lists its (audio) channels
        scrollToEnd(livePage(0));
        // Page 2 is loaded again first, so the later return to All can show that its list was
        // reset.
        until("second page again", () -> rows(livePage(0)) == 16);
        tap(activity.findViewById(R.id.tabs), "Music");
        // Position 4 is the Music tab, expected to be an AudioChannelFragment holding 2 channels.
        until("music", () -> livePage(4) instanceof AudioChannelFragment && rows(livePage(4)) == 2);

        // swiped back to "All" from afar, its list starts at page 1 again and still reaches page 2
        ViewPager pager = activity.findViewById(R.id.pager);
        // Jumping to position 3 without animation takes the pager far from All before coming back
        // to 0. The waits that follow check that All restarts at page 1 and can still page.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        until("All again", () -> rows(livePage(0)) == 10);
        scrollToEnd(livePage(0));
        until("All's second page", () -> rows(livePage(0)) == 16);

        // "View guide" opens the TV guide
        activity.findViewById(R.id.tv_view_guide).performClick();
        // The guide is recognised by its "ALL CHANNELS" text inside the container.
        until("guide", () -> texts(activity.findViewById(R.id.container)).contains("ALL CHANNELS"));
    }

    @Test
    public void filterNarrowsListAndEmptyTabSaysNothing() {
        startMain();
        until("first page", () -> rows(livePage(0)) == 10);
        activity.findViewById(R.id.tv_filter).performClick();
        until("filter dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // getTouchables reaches the language checkboxes without knowing their ids. Each one is
        // checked only if it reads "Bengali", so Bengali becomes the only language chosen before
        // the positive button applies the filter.
        for (View v : dialog.findViewById(R.id.ll_filter_languages).getTouchables()) {
            if (v instanceof CheckBox) ((CheckBox) v).setChecked("Bengali".contentEquals(((CheckBox) v).getText()));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With Bengali alone chosen, All is expected to hold just one channel.
        until("Bengali only", () -> rows(livePage(0)) == 1);
        ListAdapter rows = ((GridViewWithHeaderAndFooter) livePage(0).getView().findViewById(R.id.listView)).getOriginalAdapter();
        assertEquals("Kolkata Live", ((ShowModel) rows.getItem(0)).name);

        tap(activity.findViewById(R.id.tabs), "News");
        // The News page is expected to show the nothing-found string instead of rows. Its view is
        // checked for null first, because the page may not be built yet.
        until("empty News tab", () -> livePage(1) != null && livePage(1).getView() != null
                && texts(livePage(1).getView()).contains(context.getString(R.string.filter_txt_nothing)));
    }

    @Test
    public void exclusiveShowsItsTabsAndPages() {
        startMain();
        // The drawer is opened without animation, and 500 ms of idling lets its list lay out. This
        // matters because tap only searches visible views.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(activity.findViewById(R.id.lv_drawer), context.getString(R.string.exclusive));
        // Waits for both the fragment swap and a loaded first page. livePage works here too,
        // because Exclusive's pages sit under the same container and pager tag.
        until("exclusive page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExclusiveFragment
                && rows(livePage(0)) > 0);
        List<String> tabs = texts(activity.findViewById(R.id.tabs));
        assertTrue(tabs.toString(), tabs.contains("Exclusive Movies") && tabs.contains("Exclusive Shows"));
        ShowModel first = (ShowModel) ((GridViewWithHeaderAndFooter) livePage(0).getView().findViewById(R.id.listView)).getOriginalAdapter().getItem(0);
        // The first Exclusive tab is expected to list movies.
        assertEquals("movie", first.content_type);

        // the Originals tab lists the originals (River Dolphins, Majuli Diaries, Cricket Classics)
        tap(activity.findViewById(R.id.tabs), "Originals");
        // Originals sits at position 2 and is expected to hold three rows.
        until("originals", () -> rows(livePage(2)) == 3);
    }

    @Test
    public void noConnectionShowsItsText() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection before the activity starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        startMain();
        // The looper is idled only briefly, with no until, since no network answer is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(activity.findViewById(R.id.container)).contains(context.getString(R.string.no_internet_connection)));

        // Exclusive says so too, with no spinner left over it
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(activity.findViewById(R.id.lv_drawer), context.getString(R.string.exclusive));
        until("exclusive page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExclusiveFragment);
        assertTrue(texts(activity.findViewById(R.id.container)).contains(context.getString(R.string.no_internet_connection)));
        // The progress bar must be GONE, so no spinner is left over the no-connection text.
        assertEquals(View.GONE, activity.findViewById(R.id.pbar).getVisibility());
    }

    @Test
    public void resumeHeaderShowsLastLiveChannelUntilMarkedWatched() {
        // Seeds the preference that holds the last live channel's resume data; its title should
        // appear in the All page's header.
        AppSharedPrefrence.putString(context, "ResumeDataSaveLivePrefrence",
                "{\"name\":\"Axom News\",\"title\":\"Morning Bulletin\",\"duration\":\"Live\",\"image\":\"\",\"type\":\"livetv\",\"charge_code\":\"ch_axom_news\"}");
        startMain();
        until("first page", () -> rows(livePage(0)) == 10);
        View page = livePage(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_watch_live).getVisibility());
        assertEquals("Morning Bulletin", ((TextView) page.findViewById(R.id.tv_show_title_live)).getText().toString());
        // Marking the channel watched must clear the preference to an empty string and hide the
        // header.
        page.findViewById(R.id.tv_marked_watch2).performClick();
        assertEquals("", AppSharedPrefrence.getString(context, "ResumeDataSaveLivePrefrence"));
        assertEquals(View.GONE, page.findViewById(R.id.fl_watch_live).getVisibility());
    }

    @Test
    public void searchShowsMatchingChannelsOnly() {
        startMain();
        activity.findViewById(R.id.tv_search).performClick();
        ((androidx.appcompat.widget.SearchView) activity.findViewById(R.id.search_view)).setQuery("cinema", true);
        until("results", () -> {
            // The results page is found by type among the activity's fragments rather than through
            // livePage. The wait above repeats the lookup because the page may not exist yet.
            Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.lorrilix.axom.fragments.LiveTvFragment).findFirst().orElse(null);
            return rows(page) > 0;
        });
        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lorrilix.axom.fragments.LiveTvFragment).findFirst().get();
        ListAdapter rows = ((GridViewWithHeaderAndFooter) page.getView().findViewById(R.id.listView)).getOriginalAdapter();
        // Every row must mention the query, ignoring case, somewhere in its name, channel name or
        // synopsis.
        for (int i = 0; i < rows.getCount(); i++) {
            ShowModel show = (ShowModel) rows.getItem(i);
            String all = (show.name + " " + show.channel_name + " " + show.synopsis).toLowerCase();
            assertTrue(all, all.contains("cinema"));
        }
        assertTrue(texts(activity.findViewById(R.id.search_tabs)).contains(context.getString(R.string.tab_live_tv)));
    }

    @Test
    public void wholeSearchAsksNoMorePagesAndItsPagerRebuildsAnyTab() throws Exception {
        startMain();
        activity.findViewById(R.id.tv_search).performClick();
        ((androidx.appcompat.widget.SearchView) activity.findViewById(R.id.search_view)).setQuery("a", true);
        ViewPager pager = activity.findViewById(R.id.search_pager);
        // The query "a" is expected to match 27 results.
        until("27 results", () -> rows(searchPage(pager, 0)) == 27);
        scrollToEnd(searchPage(pager, 0));
        // After scrolling to the end, 20 rounds of 50 ms looper time plus 20 ms of real sleep give
        // any further request time to answer. The count must stay at 27, showing that whole-search
        // results ask for no more pages.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(27, rows(searchPage(pager, 0)));

        // tabs of any type; a page swiped far off is built again on the way back
        List<MenuTabModel> tabs = new ArrayList<>();
        // Four hand-built tabs mixing livetv and movie replace the pager's adapter with a fresh
        // SearchContainerAdapter for "cinema". Each tab's type and show_type are set to the same
        // value.
        for (String type : new String[]{"livetv", "movie", "livetv", "livetv"}) {
            MenuTabModel tab = new MenuTabModel();
            tab.type = type;
            tab.show_type = type;
            tabs.add(tab);
        }
        pager.setAdapter(new SearchContainerAdapter(activity.getSupportFragmentManager(), tabs, "cinema"));
        // Moving to 3 and then back to 0, idling after each step, takes page 0 far off; it must
        // fill with rows again on the way back.
        for (int i : new int[]{3, 0}) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        until("page 0 again", () -> rows(searchPage(pager, 0)) > 0);
    }
}
