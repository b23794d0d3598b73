/*
 * Renders the start-of-tour card, whose start and cancel buttons forward clicks to replaceable
 * listener properties that do nothing by default. Unlike the end card, it has no close view, and
 * positionAt does not move it but only requests a redraw. onLayout likewise recenters the
 * background child when it would overrun the parent's width. Views are memoized by findCachedView.
 */
package com.selrobex.android.features.feature_tour_guides.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as TourViewIds

internal class FSStartOfTourView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), TourView {


    /**
     * Holds views resolved by findViewById, keyed by id; null results are not cached.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(LayoutIds.fsStartOfTourView, this)
        // Requires the inflated layout to contain the start and cancel ids; the !! throws
        // otherwise.
        findCachedView(TourViewIds.startViewId)!!.setOnClickListener {
            handleStartedClick(it)
        }
        findCachedView(TourViewIds.cancelViewId)!!.setOnClickListener {
            handleCancelClick(it)
        }
    }

    interface OnTourStartedListener {
        fun onTourStarted()
    }

    /**
     * Shared with FSEndOfTourView, whose close button reports through this same interface.
     */
    interface OnTourCancelledListener {
        fun onTourCancelled()
    }

    fun getVisibleState(): Int {
        return this.visibility
    }

    override fun getClickableViews(): List<View> {
        return listOf(this)
    }

    var onUserTourStartedListener: OnTourStartedListener = object :
        OnTourStartedListener {
        override fun onTourStarted() {
            // Do nothing
        }
    }
    var onUserTourCancelledListener: OnTourCancelledListener = object :
        OnTourCancelledListener {
        override fun onTourCancelled() {
            // Do nothing
        }
    }

    /**
     * Both arguments are ignored, so the card stays wherever its layout puts it.
     */
    override fun positionAt(cutOutArea: RectF, offset: Int) {
        this.invalidate()
    }

    private fun handleStartedClick(view: View) {
        onUserTourStartedListener.onTourStarted()
    }

    private fun handleCancelClick(view: View) {
        onUserTourCancelledListener.onTourCancelled()
    }

    /**
     * Returns null because this card has no close button.
     */
    override fun getCloseView(): View? {
        return null
    }

    override fun getBodyTextView(): TextView {
        return findCachedView(TourViewIds.startBodyViewId) as TextView
    }

    override fun hideTour() {
        clearAnimation()
    }

    override fun setVisibleState(i: Int) {
        visibility = i
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // If the tour extends past the parent's right edge then we center
        // the tour in the parent
        (parent as View).measuredWidth.let {
            var screenWidth = it
            var finalXPos = findCachedView(TourViewIds.startBackgroundViewId)!!.measuredWidth
            var xPos = findCachedView(TourViewIds.startBackgroundViewId)!!.left
            // Uses integer halves: parent 1000, width 401 and left 800 give xPos = 500 - 200 =
            // 300; a background wider than the parent gets a negative xPos.
            if (xPos + finalXPos > screenWidth) {
                xPos = (screenWidth / 2) - (finalXPos / 2)
            }
            findCachedView(TourViewIds.startBackgroundViewId)!!.layout(
                xPos, findCachedView(TourViewIds.startBackgroundViewId)!!.top,
                xPos + finalXPos, findCachedView(TourViewIds.startBackgroundViewId)!!.bottom
            )
        }
    }

    private fun findCachedView(i: Int): View? {
        return viewCache[i] ?: findViewById<View?>(i)?.also { viewCache[i] = it }
    }

}
