/*
 * RecyclerView that holds back layout requests and blocks item touches while its item animator is
 * running, so running animations are not disturbed.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ReminderRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {
    private var inLayout = false
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // While this flag is set, requestLayout calls made during the pass are dropped instead of
        // scheduling another layout.
        inLayout = true
        super.onLayout(changed, left, top, right, bottom)
        inLayout = false
    }

    override fun requestLayout() {
        if (!inLayout) {
            if (itemAnimator != null && itemAnimator!!.isRunning) {
                return
            }
            super.requestLayout()
        }
    }

    class TouchInterceptor : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val itemAnimator = rv.itemAnimator
            // Returning true while animating routes the gesture to this listener, whose touch
            // handlers do nothing, so items receive no touches.
            return itemAnimator != null && itemAnimator.isRunning
        }
    }

    init {
        addOnItemTouchListener(TouchInterceptor())
    }
}
