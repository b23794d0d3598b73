/*
 * Extends RecyclerView touch handling to tell taps from horizontal swipes, using the distance
 * between the down and up points. Down events and qualifying swipes are forwarded to a listener
 * set through setCustomOnTouchListener, and a tap asks the row under the finger to snap to its
 * page.
 */
package com.selrobex.android

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.util.DebugLog

class VerticalHorizontalRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    /**
     * Optional; when none is set, down and swipe events go only to RecyclerView. The listener's
     * return value is ignored.
     */
    private var customTouchListener: OnTouchListener? = null
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val isDebuggable: Boolean = CounterApplication.Companion.isDebuggable()
        when(e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                if (customTouchListener != null) {
                    customTouchListener!!.onTouch(this, e)
                }
                if (isDebuggable) {
                    DebugLog.log("Custom RecyclerView", "DA is inspecting custom recyclerView, ACTION_DOWN")
                }
            }

            MotionEvent.ACTION_UP -> {
                // Horizontal travel decides; vertical travel only rules out a tap. Moves from 5 to
                // 10 px are neither a tap nor a swipe and only reach super.
                val scrollToNextPage = Math.abs(downX - e.x) > SWIPE_DISTANCE
                // A tap returns true without calling super, so RecyclerView never sees this up
                // event. The row's view holder must implement ImageRowViewHolder or the cast
                // throws, and a tap on empty space is still consumed.
                val tap = Math.abs(downX - e.x) < TAP_DISTANCE && Math.abs(downY - e.y) < TAP_DISTANCE
                if (isDebuggable) {
                    DebugLog.log("Custom RecyclerView", "DA is inspecting custom recyclerView, ACTION_MOVE with scrollToNextPage: $scrollToNextPage, with drag distance: ${Math.abs(downX - e.x)}")
                }
                if (tap) {
                    findChildViewUnder(e.x, e.y)?.let {
                        (getChildViewHolder(it) as ImageRowViewHolder).snapToPage()
                    }
                    return true
                } else if (scrollToNextPage) {
                    if (customTouchListener != null) {
                        customTouchListener!!.onTouch(this, e)
                    }
                }
            }
        }
        // Every other action, and every up event that is not a tap, also reaches RecyclerView's
        // own handling.
        return super.onTouchEvent(e)
    }

    interface ImageRowViewHolder {
        fun snapToPage()
    }

    fun setCustomOnTouchListener(customOnTouchListener: OnTouchListener) {
        customTouchListener = customOnTouchListener
    }

    companion object {
        private const val SWIPE_DISTANCE: Int = 10
        private const val TAP_DISTANCE: Int = 5
    }
}
