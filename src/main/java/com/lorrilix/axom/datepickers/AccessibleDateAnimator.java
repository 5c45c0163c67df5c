/*
 * Announces the full selected date when the animator's window state changes, with weekday, date
 * and year, in place of the default accessibility text. All other accessibility events are handled
 * as usual by ViewAnimator. Until setDateMillis is called, the stored time is 0 millis.
 */
package com.lorrilix.axom.datepickers;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

/**
 * View Animator that announces the full selected date for accessibility
 */
public class AccessibleDateAnimator extends ViewAnimator {

    private long mDateMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateMillis(long dateMillis) {
        this.mDateMillis = dateMillis;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Clearing first drops any text already gathered, so only the date is spoken;
            // returning true reports the event as filled without visiting child views.
            event.getText().clear();
            String fullCaption = DateUtils.formatDateTime(getContext(), mDateMillis,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(fullCaption);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
