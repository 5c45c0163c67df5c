// Stand-in for xyz.danoz recyclerviewfastscroller 0.1.3's VerticalRecyclerViewFastScroller: the
// library's own copy is left out of the build (pom.xml's jarjar zap rule) and this one, written on the
// library's AbsRecyclerViewFastScroller, adds the public hasItem the app sets.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.AbsRecyclerViewFastScroller;
import xyz.danoz.recyclerviewfastscroller.R;
import xyz.danoz.recyclerviewfastscroller.calculation.VerticalScrollBoundsProvider;
import xyz.danoz.recyclerviewfastscroller.calculation.position.VerticalScreenPositionCalculator;
import xyz.danoz.recyclerviewfastscroller.calculation.progress.TouchableScrollProgressCalculator;
import xyz.danoz.recyclerviewfastscroller.calculation.progress.VerticalLinearLayoutManagerScrollProgressCalculator;
import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

/**
 * Vertical fast scroller: a bar beside the list whose handle follows the list's scroll progress
 * and scrolls the list when dragged. While hasItem is false it shows no handle, ignores touches
 * and keeps the section title hidden.
 */
public class VerticalRecyclerViewFastScroller extends AbsRecyclerViewFastScroller {

    /** Whether the list has items to scroll through; false hides the handle and section title. */
    public boolean hasItem = true;

    private VerticalScreenPositionCalculator screenPositionCalculator;
    private VerticalScrollProgress scrollProgressCalculator;

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.vertical_recycler_fast_scroller_layout;
    }

    @Override
    protected TouchableScrollProgressCalculator getScrollProgressCalculator() {
        return scrollProgressCalculator;
    }

    /** The handle travels from the bar's top to its bottom less the handle's height. */
    @Override
    protected void onCreateScrollProgressCalculator() {
        float top = mBar.getY();
        VerticalScrollBoundsProvider bounds = new VerticalScrollBoundsProvider(top, top + mBar.getHeight() - mHandle.getHeight());
        scrollProgressCalculator = new VerticalScrollProgress(bounds);
        screenPositionCalculator = new VerticalScreenPositionCalculator(bounds);
    }

    @Override
    public void moveHandleToPosition(float scrollProgress) {
        if (!hasItem) {
            mHandle.setVisibility(INVISIBLE);
            hideSectionTitle();
            return;
        }
        mHandle.setVisibility(VISIBLE);
        if (screenPositionCalculator != null)
            mHandle.setY(screenPositionCalculator.getYPositionFromScrollProgress(scrollProgress));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!hasItem) {
            hideSectionTitle();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideSectionTitle() {
        SectionIndicator indicator = getSectionIndicator();
        if (indicator != null)
            indicator.animateAlpha(0f);
    }

    /**
     * The library's linear layout manager progress, 0 while the list has no laid-out rows of some
     * height (it divides by the first row's height) or fits on the screen.
     */
    private static class VerticalScrollProgress extends VerticalLinearLayoutManagerScrollProgressCalculator {

        VerticalScrollProgress(VerticalScrollBoundsProvider bounds) {
            super(bounds);
        }

        @Override
        public float calculateScrollProgress(RecyclerView recyclerView) {
            if (recyclerView == null || recyclerView.getAdapter() == null
                    || !(recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager))
                return 0f;
            View first = recyclerView.getChildAt(0);
            if (first == null || first.getHeight() == 0)
                return 0f;
            float progress = super.calculateScrollProgress(recyclerView);
            return Float.isNaN(progress) || Float.isInfinite(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        }
    }
}
