/*
 * Wraps ViewPager so that, while paging is off, touches are neither intercepted nor handled, and
 * child views keep getting their own touches. The flag starts true and a change takes effect from
 * the next touch event.
 */
package com.jalrera.travelizepremiumplusbeta.customwidgits;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off. Pages can still be changed in code with
 * setCurrentItem.
 */
public class NoSwipePager extends ViewPager {

    private boolean pagingEnabled = true;

    public NoSwipePager(Context context) {
        super(context);
    }

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false turns the gesture down, so the pager never starts a drag.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
