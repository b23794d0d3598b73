/*
 * A RecyclerView that decides on ACTION_UP whether a gesture was a tap or a horizontal swipe,
 * based on how far the finger moved since ACTION_DOWN. A tap calls onRowAction on the row under
 * the finger and consumes the event. DOWN events, and UP events that end a swipe, also go to the
 * custom touch listener. All events except a tap also reach normal RecyclerView handling.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class VerticalHorizontalRecyclerView(context: Context, attrs: AttributeSet): RecyclerView(context, attrs)  {

    private var customTouchListener: View.OnTouchListener? = null

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // Horizontal travel between DOWN and UP decides tap or swipe. Vertical movement
                // only rules out a tap.
                downX = e.x
                downY = e.y
                customTouchListener?.onTouch(this, e)
            }

            MotionEvent.ACTION_UP -> {
                val xDiff = abs(downX - e.x)

                // DOWN at (100,50) and UP at (112,52) gives an xDiff of 12, which is over 10, so
                // it is a swipe. UP at (103,53) gives 3 and 3, both under 5, so it is a tap. An
                // xDiff from 5 to 10 is neither and only reaches super.
                val swipeDetected = xDiff > SWIPE_THRESHOLD
                val tapDetected = xDiff < TAP_THRESHOLD && abs(downY - e.y) < TAP_THRESHOLD

                if (tapDetected) {
                    // A tap with no child under it is still consumed.
                    val childView = findChildViewUnder(e.x, e.y) ?: return true

                    // Every view holder in this list must implement ImageRowViewHolder for this
                    // cast to succeed.
                    val holder = getChildViewHolder(childView)
                    (holder as ImageRowViewHolder).onRowAction()

                    return true
                } else if (swipeDetected) {
                    customTouchListener?.onTouch(this, e)
                }
            }

            else -> {}
        }
        return super.onTouchEvent(e)
    }

    fun setCustomOnTouchListener(customOnTouchListener: View.OnTouchListener) {
        customTouchListener = customOnTouchListener
    }

    /**
     * Set only on ACTION_DOWN; each UP is compared with the most recent DOWN.
     */
    private var downX = 0f
    private var downY = 0f

    companion object {
        private const val SWIPE_THRESHOLD = 10
        private const val TAP_THRESHOLD = 5
    }

    interface ImageRowViewHolder {
        fun onRowAction()
    }
}
