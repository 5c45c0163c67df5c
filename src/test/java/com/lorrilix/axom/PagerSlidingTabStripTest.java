/*
 * Tests PagerSlidingTabStrip and MyViewPager on a bare Activity. setUp builds a pager whose
 * adapter has three titled TextView pages, lays the strip above it in a vertical LinearLayout, and
 * binds the two with setViewPager. Tests then reach the tab views the strip created inside its
 * first child, clicking them or sending touch events to the pager.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The strip shows the adapter's page titles; a tap selects the page unless clicks are restricted. */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {
    /**
     * Page titles served by the adapter's getPageTitle; their order sets which tab index selects
     * which page.
     */
    private static final String[] TITLES = {"CATEGORY", "ALL CHANNELS", "NEWS"};
    private MyViewPager pager;
    private PagerSlidingTabStrip tabs;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new MyViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return TITLES.length; }
            @Override public CharSequence getPageTitle(int position) { return TITLES[position]; }
            // Each page object is the TextView itself, so isViewFromObject compares identity.
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            // Each page is added to the container as it is created, and destroyItem removes it
            // again.
            @Override public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        tabs = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed pixel sizes give the strip and the pager room to lay out inside the root.
        root.addView(tabs, new LinearLayout.LayoutParams(480, 48));
        root.addView(pager, new LinearLayout.LayoutParams(480, 480));
        activity.setContentView(root);
        tabs.setViewPager(pager);
        // Idling the main looper runs work posted while the strip was bound, before any test reads
        // the tabs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView tab(int i) {
        // The strip keeps its tab views as children of its first child, so tab i is child i there.
        return (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }

    @Test
    public void showsTitlesAndTapSelectsPage() {
        // The strip builds one tab per adapter page, three here.
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals("ALL CHANNELS", tab(1).getText().toString());
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void restrictedTapDoesNothing() {
        // While restricted, a tab click must leave the pager on page 0. Once the restriction is
        // lifted, the same click selects page 1.
        tabs.isRestrictTabClick(true);
        tab(1).performClick();
        assertEquals(0, pager.getCurrentItem());
        tabs.isRestrictTabClick(false);
        tab(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void swipeIgnoredWhilePagingDisabled() {
        pager.setPagingEnabled(false);
        // One ACTION_DOWN event at (100, 100) falls inside the 480 by 480 pager. With paging
        // disabled, onTouchEvent must return false; re-enabled, the same event must return true.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertFalse(pager.onTouchEvent(down));
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));
    }
}
