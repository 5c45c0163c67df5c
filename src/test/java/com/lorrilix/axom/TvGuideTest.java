/*
 * Drives MainActivity's TV guide with no stored session: before each test, preferences are
 * cleared, the activity is built, the bottom guide item is tapped and the test waits until the
 * container's texts include "ALL CHANNELS". Guide pages are found by their pager tag, with
 * position 0 holding the categories and position 1 all channels. shown() reads the fragment in
 * R.id.container, and channels() reads the adapter of a page's channel list. Both tests finish by
 * recreating the activity through the kept controller and checking that the current screen
 * reloads.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.tap;
import static com.lorrilix.axom.Drive.texts;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.fragments.AllChannelFragment;
import com.lorrilix.axom.fragments.FragmentsCatchUpMenu;
import com.lorrilix.axom.models.DateModel;
import com.lorrilix.axom.models.EPGResultModel;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** TV guide (categories, all channels) and a channel's catch-up, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {
    private MainActivity activity;
    /**
     * Kept so that tests can recreate the activity; the activity field must be reassigned after
     * each recreate because the old instance is destroyed.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // Clearing the preferences gives each test the same starting state, whatever ran before it
        // in the JVM.
        AppSharedPrefrence.clearAllPrefs(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.bottom_tv_guide).performClick();
        until("guide tabs", () -> texts(activity.findViewById(R.id.container)).contains("ALL CHANNELS"));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView.Adapter<?> channels(View root) {
        // Returns null while the page has no view yet, so the waits can poll before the layout
        // exists.
        return root == null ? null : ((RecyclerView) root.findViewById(R.id.extra_recycler_view)).getAdapter();
    }

    @Test
    public void allChannelsShowSectionsAndAChannelOpensItsCatchUp() {
        tap(activity.findViewById(R.id.tabs), "ALL CHANNELS");
        Fragment page = shown().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // The page's view is read again on each poll because it may not exist yet when the tab is
        // first selected.
        until("channels", () -> channels(page.getView()) != null && channels(page.getView()).getItemCount() > 0);
        // The channel list's adapter also implements SectionIndexer, with one section per channel
        // name.
        SectionIndexer sections = (SectionIndexer) channels(page.getView());
        assertTrue(Arrays.asList(sections.getSections()).containsAll(Arrays.asList("Axom News", "Kolkata Live", "Rang TV")));
        // row 0 titles the first section, row 1 is its first programme
        assertEquals(sections.getSections()[0], sections.getSections()[sections.getSectionForPosition(1)]);
        RecyclerView list = page.getView().findViewById(R.id.extra_recycler_view);
        assertTrue(texts(list).contains("Axom Cinema"));

        // Child 0 is the first section's title row, and clicking it opens that channel's catch-up.
        list.getChildAt(0).performClick();
        until("catch-up", () -> shown() instanceof FragmentsCatchUpMenu && shown().getView() != null
                && ((Spinner) shown().getView().findViewById(R.id.date_spinner)).getAdapter() != null);
        Spinner dates = shown().getView().findViewById(R.id.date_spinner);
        assertEquals(8, dates.getAdapter().getCount());
        ListView programmes = shown().getView().findViewById(R.id.list_recommend);

        // a past day: every programme of the Movies schedule, latest first
        until("first selection settled", () -> dates.getSelectedItemPosition() == 0);
        dates.setSelection(1);
        // Asset ids embed the selected day's date with its dashes removed, which the asset id
        // check below relies on.
        String day = ((DateModel) dates.getAdapter().getItem(1)).getBasicDate();
        until("past day", () -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 7);
        // Item 0 is the latest programme, because the list runs latest first.
        EPGResultModel last = (EPGResultModel) programmes.getAdapter().getItem(0);
        assertEquals("Late Show", last.getName());
        assertTrue(last.getAsset_id(), last.getAsset_id().contains(day.replace("-", "")));
        assertEquals("catchup", last.getType());

        // a row's options: share sends that programme's link
        programmes.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        shown().getView().findViewById(R.id.tv_share).performClick();
        // Intent.createChooser wraps the share intent in EXTRA_INTENT, so the share intent itself
        // is read out of the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(last.getCharge_code()));

        // rebuilt (a rotation), the catch-up loads its channel's guide again
        activity = controller.recreate().get();
        until("catch-up again", () -> shown() instanceof FragmentsCatchUpMenu && shown().getView() != null
                && ((Spinner) shown().getView().findViewById(R.id.date_spinner)).getAdapter() != null);

        // a channel the guide does not know: the wait ends on "nothing here"
        activity.addFragment(new FragmentsCatchUpMenu("Nowhere", "ch_nowhere"));
        until("nothing here", () -> shown() instanceof FragmentsCatchUpMenu && shown().getView() != null
                && shown().getView().findViewById(R.id.nothing_here).getVisibility() == View.VISIBLE);
        // By the time "nothing here" shows, the latest dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryOpensItsChannelsWithTheSwitcher() {
        Fragment page = shown().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        until("categories", () -> page.getView() != null && texts(page.getView()).contains("Sports"));
        tap(page.getView(), "Sports");
        until("Sports channels", () -> shown() instanceof AllChannelFragment && channels(shown().getView()) != null
                && channels(shown().getView()).getItemCount() > 0);
        assertEquals(Arrays.asList("Game On", "Khel Bharat"), Arrays.asList(((SectionIndexer) channels(shown().getView())).getSections()));
        // The same view is checked again after back, so this one reference must still be the
        // action-bar spinner after leaving the category.
        Spinner switcher = activity.getSpinnnerInActionBar();
        assertEquals(View.VISIBLE, switcher.getVisibility());
        // The spinner's first shown text is the name of the open category.
        assertEquals("Sports", texts(switcher).get(0));

        // back to the guide: the switcher goes
        activity.onBackPressed();
        until("guide again", () -> switcher.getVisibility() == View.GONE);

        // rebuilt (a rotation) on a category, it still lists that category's channels
        until("categories again", () -> page.getView() != null && texts(page.getView()).contains("Sports"));
        tap(page.getView(), "Sports");
        until("Sports again", () -> shown() instanceof AllChannelFragment);
        // Recreates while a category's channel list is shown, and the same two sections are then
        // expected again.
        activity = controller.recreate().get();
        until("Sports rebuilt", () -> shown() instanceof AllChannelFragment && channels(shown().getView()) != null
                && channels(shown().getView()).getItemCount() > 0);
        assertEquals(Arrays.asList("Game On", "Khel Bharat"), Arrays.asList(((SectionIndexer) channels(shown().getView())).getSections()));
    }
}
