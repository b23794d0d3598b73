/*
 * Overlay panel shown at the end of a tour. It inflates its own layout into itself and routes the
 * restart and cancel taps to two replaceable listeners. Through TourOverlay, tour code can
 * position it, change its visibility and stop its animation. positionBelow puts it under a cut-out
 * area within verticalLimit. onLayout moves the inner panel to the centre when it would run past
 * the parent's width.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.uicore.util.DisplayUtils
import com.selrobex.android.ui.tour.TourOverlay

class FSEndOfTourView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    TourOverlay {
    override val bodyTextView: TextView
        get() = findViewById(ViewIds.fs_tooltip_text)
    /**
     * The whole view counts as the clickable area.
     */
    override val clickableViews: List<View>
        get() = listOf(this)

    override fun cancelAnimation() {
        clearAnimation()
    }

    override fun positionBelow(cutOutArea: RectF, startMargin: Int) {
        // startMargin is added below the cut-out and paddingTop is subtracted, so the content, not
        // the padding, starts there. For example, bottom 400, margin 16 and padding 8 give y =
        // 408.
        y = cutOutArea.bottom + startMargin - paddingTop
        // Past the limit, the panel goes to 64 dp above the limit instead. With the default
        // Float.MAX_VALUE this branch never runs.
        if (y > verticalLimit) {
            y = verticalLimit - DisplayUtils.dpToPx(context, 64)
        }
        invalidate()
    }

    /**
     * It must be set before positionBelow is called to have any effect.
     */
    var verticalLimit: Float = Float.MAX_VALUE
    /**
     * The click handlers read these properties when tapped, so listeners assigned after
     * construction still receive the taps.
     */
    var onUserTourRestartedListener: OnUserTourListener = EmptyRestartedListener()
    var onUserTourCancelledListener: FSStartOfTourView.OnUserTourCancelledListener = EmptyCancelledListener()

    init {
        // The inflated layout must contain the restart and cancel ids, because both are looked up
        // and given click handlers right away.
        LayoutInflater.from(context).inflate(LayoutIds.end_of_tour_user_restart, this)
        val restartTour = findViewById<TextView>(ViewIds.page_meal_planner_end_of_tour_restart)
        restartTour.setOnClickListener {
            onUserTourRestartedListener.onTourAction()
        }
        val cancelButton = findViewById<TextView>(ViewIds.tourCancelButton)
        cancelButton.setOnClickListener {
            onUserTourCancelledListener.onTourCancelled()
        }
    }

    override fun getVisibleState(): Int {
        return visibility
    }

    override fun setVisibleState(visibleState: Int) {
        visibility = visibleState
    }

    /**
     * This is the same view that triggers the cancel listener.
     */
    override val closeView: View
        get() = findViewById<TextView>(ViewIds.tourCancelButton)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // centre the panel horizontally when it would overflow the parent
        val visibleAreaWidth = (parent as View).measuredWidth
        val panelWidth =
            findViewById<LinearLayout>(ViewIds.tour_end_root).measuredWidth
        val viewLeftMargin = findViewById<LinearLayout>(ViewIds.tour_end_root).left
        // Example: parent 360, panel 300 and left 100 give 400 > 360, so left becomes 180 - 150 =
        // 30. A panel wider than the parent gets a negative left.
        val adjustedLeftMargin =
            if (viewLeftMargin + panelWidth <= visibleAreaWidth) viewLeftMargin else (visibleAreaWidth / 2 - panelWidth / 2)
        // The top and bottom set by super are kept, so only the horizontal position changes.
        findViewById<LinearLayout>(ViewIds.tour_end_root).layout(
            adjustedLeftMargin,
            findViewById<LinearLayout>(ViewIds.tour_end_root).top,
            adjustedLeftMargin + panelWidth,
            findViewById<LinearLayout>(ViewIds.tour_end_root).bottom
        )
    }

    interface OnUserTourListener {
        fun onTourAction()
    }
}
