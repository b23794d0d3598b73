/*
 * A ViewPager whose touch handling can be turned off. While pagingEnabled is false, both
 * onInterceptTouchEvent and onTouchEvent return false without calling the ViewPager versions, so
 * swipes neither take touches from child views nor change pages. Paging starts enabled.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeBlockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var pagingEnabled: Boolean = true
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) super.onTouchEvent(event)
        else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) super.onInterceptTouchEvent(event) else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        this.pagingEnabled = enabled
    }
}
