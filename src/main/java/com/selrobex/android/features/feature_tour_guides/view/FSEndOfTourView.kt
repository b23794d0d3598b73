/*
 * Renders the end-of-tour card. It inflates its layout into itself and hooks the restart and close
 * buttons to two listener properties. positionAt places the card just below a highlighted cut-out
 * area, with verticalLimit capping how low it may go. After each layout pass, onLayout pulls the
 * background child back inside the parent's width. Views are looked up once and remembered in
 * viewCache by findCachedView.
 */
package com.selrobex.android.features.feature_tour_guides.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as TourViewIds

internal class FSEndOfTourView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), TourView {

    /**
     * Only successful lookups are stored, so an id with no matching view is searched again on
     * every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(LayoutIds.fsEndOfTourView, this)
        // Runs after inflation so the buttons exist; a layout lacking the restart or close id
        // throws here through the !! operator.
        findCachedView(TourViewIds.restartViewId)!!.setOnClickListener {
            handleRestartClick(it)
        }
        findCachedView(TourViewIds.closeViewId)!!.setOnClickListener {
            handleCloseClick(it)
        }
    }

    fun getVisibleState(): Int {
        return visibility
    }

    /**
     * Float.MAX_VALUE means no cap until a caller sets verticalLimit.
     */
    private var verticalLimitValue = Float.MAX_VALUE

    var verticalLimit: Float
        get() = verticalLimitValue
        set(value) {
            verticalLimitValue = value
        }

    /**
     * No-op defaults let clicks arrive before any listener is assigned, without null checks.
     */
    var onUserTourCancelledListener: FSStartOfTourView.OnTourCancelledListener = object :
        FSStartOfTourView.OnTourCancelledListener {
        override fun onTourCancelled() {
            // Do nothing
        }
    }
    var onUserTourRestartedListener: OnTourRestartedListener = object :
        OnTourRestartedListener {
        override fun onTourRestarted() {
            // Do nothing
        }
    }

    override fun getClickableViews(): List<View> {
        return listOf(this)
    }

    interface OnTourRestartedListener {
        fun onTourRestarted()
    }

    override fun positionAt(cutOutArea: RectF, offset: Int) {
        // Example: bottom 500, offset 20 and paddingTop 10 give y = 510; with verticalLimit 480
        // the card moves up to 480 minus 64 dp converted to pixels.
        y = cutOutArea.bottom + offset - paddingTop
        if (y > verticalLimit) {
            y = verticalLimit - ViewUtils.dpToPx(context, 64)
        }
        this.invalidate()
    }

    private fun handleRestartClick(view: View) {
        onUserTourRestartedListener.onTourRestarted()
    }

    private fun handleCloseClick(view: View) {
        onUserTourCancelledListener.onTourCancelled()
    }

    override fun getCloseView(): View? {
        return findCachedView(TourViewIds.closeViewId)
    }

    override fun getBodyTextView(): TextView {
        return findCachedView(TourViewIds.bodyViewId) as TextView
    }

    /**
     * Only stops animation; visibility is changed separately through setVisibleState.
     */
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
            var finalXPos = findCachedView(TourViewIds.backgroundViewId)!!.measuredWidth
            var xPos = findCachedView(TourViewIds.backgroundViewId)!!.left
            // Example: with a parent 1080 wide, a background at left 700 and width 500 would end
            // at 1200, so xPos becomes 540 - 250 = 290, and top and bottom are kept.
            if (xPos + finalXPos > screenWidth) {
                xPos = (screenWidth / 2) - (finalXPos / 2)
            }
            findCachedView(TourViewIds.backgroundViewId)!!.layout(
                xPos, findCachedView(TourViewIds.backgroundViewId)!!.top,
                xPos + finalXPos, findCachedView(TourViewIds.backgroundViewId)!!.bottom
            )
        }
    }

    private fun findCachedView(i: Int): View? {
        return viewCache[i] ?: findViewById<View?>(i)?.also { viewCache[i] = it }
    }

}
