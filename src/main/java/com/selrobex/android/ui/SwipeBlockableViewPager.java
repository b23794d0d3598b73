/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch methods
 * return false without calling the pager. It then neither intercepts touches from its children nor
 * handles them itself. Paging starts enabled, and setPagingEnabled takes effect from the next
 * touch event.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class SwipeBlockableViewPager extends ViewPager {
    private boolean pagingEnabled;

    public SwipeBlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public final void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
