/*
 * Shows the opening step of the tour. It inflates its layout, wires the start and cancel text
 * views to two replaceable listeners, and implements the TourOverlay contract with minimal
 * behaviour. Both listeners default to no-op classes, so a tap before a caller assigns one does
 * nothing. Child views are looked up through findCachedView, which both the init wiring and
 * onLayout use. Layout first runs the normal ConstraintLayout pass. It then moves the body
 * container sideways if the container would run past the parent's right edge.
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
import com.selrobex.android.ui.tour.TourOverlay

/**
 * This view is rendered at the very first step in the tour tutorial. Its goal is to inform that the user
 * that a tutorial is about to begin.
 */
class FSStartOfTourView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
    TourOverlay {

    /**
     * Maps view ids to looked-up children. A stored null does not stick, because findCachedView
     * treats a null entry as a miss and searches again.
     */
    private val viewCache = HashMap<Int, View?>()

    interface OnUserTourStartedListener {
        fun onTourStarted()
    }

    /**
     * This no-op default lets a tap before any listener is assigned be ignored without a null
     * check.
     */
    class EmptyTourStartedListener : OnUserTourStartedListener {
        override fun onTourStarted() {
        }
    }

    var onUserTourStartedListener: OnUserTourStartedListener = EmptyTourStartedListener()

    interface OnUserTourCancelledListener {
        fun onTourCancelled()
    }

    class EmptyTourCancelledListener : OnUserTourCancelledListener {
        override fun onTourCancelled() {
        }
    }

    var onUserTourCancelledListener: OnUserTourCancelledListener = EmptyTourCancelledListener()

    init {
        // Inflation must come first, because the click wiring below looks up start_tour_tv and
        // cancel_tour_tv, which exist only once the layout is attached to this view.
        LayoutInflater.from(context).inflate(LayoutIds.fs_start_of_tour_view, this)
        (findCachedView(ViewIds.start_tour_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onUserTourStartedListener.onTourStarted()
            }
        })
        (findCachedView(ViewIds.cancel_tour_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onUserTourCancelledListener.onTourCancelled()
            }
        })
    }

    override fun clearTourAnimation() {
        clearAnimation()
    }

    /**
     * The cut-out rectangle and extra space are ignored here, and the overlay only redraws.
     */
    override fun updateCutOutArea(cutOutArea: RectF, extraSpace: Int) {
        invalidate()
    }

    /**
     * Returning null means this overlay offers callers no separate close control.
     */
    override fun getCloseView(): View? {
        return null
    }

    fun getVisibleState(): Int {
        return visibility
    }

    override fun getBodyTextView(): TextView {
        return findCachedView(ViewIds.start_body_tv) as TextView
    }

    override fun setVisibleState(state: Int) {
        setVisibility(state)
    }

    /**
     * The whole overlay is reported as a single clickable region.
     */
    public override fun getClickableViews(): List<View> {
        return listOf(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The constraint pass runs first so that the body's measured width and left edge are
        // current before the correction below.
        super.onLayout(changed, left, top, right, bottom)
        val parentWidth = (parent as View).measuredWidth
        val bodyViewWidth = (findCachedView(ViewIds.tour_start_root) as LinearLayout).measuredWidth
        val bodyViewLeft = (findCachedView(ViewIds.tour_start_root) as LinearLayout).left
        // Center the body horizontally when it would overflow the parent's right edge
        val correctedBodyViewLeft = if (bodyViewLeft + bodyViewWidth > parentWidth) {
            // For example, with a parent width of 1000 and a body width of 600 placed at left 500,
            // the right edge reaches 1100, which is over 1000, so left becomes 500 - 300 = 200 and
            // the body spans 200 to 800.
            parentWidth / 2 - bodyViewWidth / 2
        } else {
            bodyViewLeft
        }
        (findCachedView(ViewIds.tour_start_root) as LinearLayout).layout(
            correctedBodyViewLeft,
            (findCachedView(ViewIds.tour_start_root) as LinearLayout).top,
            bodyViewWidth + correctedBodyViewLeft,
            (findCachedView(ViewIds.tour_start_root) as LinearLayout).bottom
        )
    }

    // Looks up a child view by id once and caches the result
    fun findCachedView(key: Int): View? {
        var view = viewCache[key]
        if (view == null) {
            view = findViewById<View>(key)
            viewCache[key] = view
        }
        return view
    }
}
