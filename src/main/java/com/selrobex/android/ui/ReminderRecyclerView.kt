/*
 * A RecyclerView that drops layout requests made during its own layout pass or while item
 * animations run, and takes over touches on its items while an animation is running.
 */
package com.selrobex.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class ReminderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * True only for the duration of super.onLayout, so requestLayout calls made from inside that
     * pass are dropped.
     */
    private var inLayout = false

    init {
        addOnItemTouchListener(ReminderTouchListener())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        inLayout = true
        super.onLayout(changed, l, t, r, b)
        inLayout = false
    }

    // Layout requests made during layout or while item animations run are ignored
    override fun requestLayout() {
        if (!inLayout) {
            if (itemAnimator != null && itemAnimator?.isRunning == true) return
            super.requestLayout()
        }
    }

    class ReminderTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        /**
         * Returning true while the animator runs keeps the touch from reaching the child views
         * until the animation ends.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            rv.itemAnimator?.also { ret ->
                if(ret.isRunning) return true
            }
            return false
        }
    }
}
