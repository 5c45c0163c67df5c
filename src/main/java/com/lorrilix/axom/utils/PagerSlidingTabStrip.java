package com.lorrilix.axom.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;

/**
 * A row of tabs bound to a ViewPager: one TextView per page, titled from the adapter's page titles.
 * Tapping a tab selects its page; an indicator line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * True when the tabs keep their own width and the row scrolls (screens whose tabs come from the
     * server); false when the tabs share the strip's width while they fit.
     */
    public boolean hasChild;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;
    private boolean restrictTabClick;
    private int textColor = Color.WHITE;
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        tabPadding = dp(16);
        indicatorPaint.setColor(Color.WHITE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter (set the adapter first) and follows the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                if (position < tabsContainer.getChildCount()) {
                    scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles(true);
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!restrictTabClick) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasChild || tabsContainer.getChildCount() == 0) {
            return;
        }
        // Shared width only while every tab's title fits; otherwise the tabs keep their own width.
        int needed = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            needed = Math.max(needed, tab.getMeasuredWidth());
        }
        boolean fits = needed * tabsContainer.getChildCount() <= getMeasuredWidth();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
            int width = fits ? 0 : LayoutParams.WRAP_CONTENT;
            float weight = fits ? 1.0f : 0;
            if (params.width != width || params.weight != weight) {
                params.width = width;
                params.weight = weight;
                tabsContainer.getChildAt(i).setLayoutParams(params);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void scrollToChild(int position, int offset) {
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        int x = tabsContainer.getChildAt(position).getLeft() + offset;
        // Keeps the current tab roughly in the middle of the strip.
        x -= (getWidth() - tabsContainer.getChildAt(position).getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Slides toward the next tab while the pager is between pages.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    /**
     * While true, tapping a tab does not change the page.
     */
    public void isRestrictTabClick(boolean restrict) {
        restrictTabClick = restrict;
    }

    /** Colour of the line under the current tab. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Colour of the titles of the tabs that are not selected. */
    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles(true);
    }

    /**
     * Applies the text colour to every tab; with highlightSelected, the pager's current tab is shown
     * in white bold.
     */
    public void updateTabStyles(boolean highlightSelected) {
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean isSelected = highlightSelected && i == selected;
            tab.setTextColor(isSelected ? Color.WHITE : textColor);
            tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Gives the strip the app's primary colour as its background. */
    public void changeBackGroundColor() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }
}
