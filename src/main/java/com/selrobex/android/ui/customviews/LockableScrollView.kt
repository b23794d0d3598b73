/*
 * A NestedScrollView whose scrolling a caller can switch off: while scrollingEnabled is false,
 * both touch hooks return false without reaching the parent class, so touches neither start a drag
 * nor scroll the content.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

class LockableScrollView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, set, defStyleAttr) {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    var scrollingEnabled = true
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollingEnabled) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    /**
     * Returning false leaves the event unconsumed.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollingEnabled) {
            super.onTouchEvent(ev)
        } else false
    }
}
