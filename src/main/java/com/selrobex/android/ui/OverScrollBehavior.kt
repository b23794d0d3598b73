/*
 * A CoordinatorLayout behavior that keeps the AppBarLayout scrolling-view layout and adds a
 * stretch effect to one view found by id. When a touch scroll has distance left over, the view
 * grows, and when the scroll stops it is animated back. onLayoutChild looks the view up once and
 * records its measured width and height in initialSize. onNestedScroll passes the unconsumed
 * vertical distance to scaleTargetViewByDragging, which adds it to both layout-param dimensions,
 * and onStopNestedScroll calls resetScaleTargetView. Debug logging runs only while isSyncPending
 * returns true.
 */
package com.selrobex.android.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.util.Logger
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class OverScrollBehavior(context: Context, attrs: AttributeSet) :
    AppBarLayout.ScrollingViewBehavior(context, attrs) {

    /**
     * Measured width (first) and height (second) from the first layout. It replaces negative
     * layout-param sizes and is the height the reset returns to; it stays 0 to 0 until the view is
     * found.
     */
    private var initialSize: Pair<Int, Int> = 0 to 0

    /**
     * Set once in onLayoutChild. While it is null, scaling and resetting do nothing.
     */
    private var scrollTargetView: View? = null

    @SuppressLint("RestrictedApi")
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
            "OverScrollBehavior ",
            "QZ is inspecting overscroll, onStartNestedScroll"
        )
        // Accepting every nested scroll, whatever its axes or type, is what makes onNestedScroll
        // and onStopNestedScroll get called.
        return true
    }

    @SuppressLint("RestrictedApi")
    private fun resetScaleTargetView() {
        scrollTargetView?.let { targetView ->
            val previousHeight = initialSize.second
            val initWidth = targetView.layoutParams.width
            val initHeight = targetView.layoutParams.height

            // A height below the recorded one means the view was not grown, so nothing is
            // animated. This includes the negative MATCH_PARENT and WRAP_CONTENT constants.
            if (initHeight < previousHeight) {
                return
            }

            if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
                "OverScrollBehavior ",
                "QZ is inspecting overscroll, resetScaleTargetView, initial: $previousHeight, view: $initHeight"
            )

            // animate
            val startHeight = 0
            // Example: initialSize is (300, 200) and two drags of -30 and -20 left the params at
            // 350 by 250. endHeight is then 200 - 250 = -50, so the animation runs from 0 to -50.
            val endHeight = previousHeight  - initHeight
            val objectAnimator = ValueAnimator.ofInt(startHeight, endHeight).apply {
                addUpdateListener { valueAnimator ->
                    val animatorValue = valueAnimator.animatedValue as Int
                    if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
                        "OverScrollBehavior ",
                        "QZ is inspecting overscroll, resetScaleTargetView: $animatorValue"
                    )
                    // Each frame adds the same offset to the sizes captured before the animation.
                    // Width and height shrink equally, undoing the equal growth from dragging, so
                    // 350 by 250 ends at 300 by 200.
                    targetView.layoutParams.apply {
                        width = initWidth + animatorValue
                        height = initHeight + animatorValue
                    }
                    targetView.requestLayout()
                }
            }
            objectAnimator.start()


        }
    }

    @SuppressLint("RestrictedApi")
    private fun scaleTargetViewByDragging(dyUnconsumed: Int) {
        scrollTargetView?.let { scrollTargetView ->
            if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
                "OverScrollBehavior ",
                "QZ is inspecting overscroll, scaleTargetViewByDragging, width: ${scrollTargetView.layoutParams.width}, height: ${scrollTargetView.layoutParams.height}"
            )
            val initWidth = scrollTargetView.layoutParams.width
            val initHeight = scrollTargetView.layoutParams.height

            // Negative values are the MATCH_PARENT and WRAP_CONTENT constants. They are replaced
            // with measured pixels so the addition below grows a real size.
            if (initWidth < 0) {
                scrollTargetView.layoutParams.width = initialSize.first
            }

            if (initHeight < 0) {
                scrollTargetView.layoutParams.height = initialSize.second
            }

            // abs makes the direction irrelevant, so overscroll at either end grows the view.
            scrollTargetView.layoutParams.width += abs(dyUnconsumed)
            scrollTargetView.layoutParams.height += abs(dyUnconsumed)
            scrollTargetView.requestLayout()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        if (ApplicationUtils.getInstance().isSyncPending()) Logger.debug(
            "OverScrollBehavior ",
            "QZ is inspecting overscroll, onStopNestedScroll"
        )
        resetScaleTargetView()
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is AppBarLayout
    }

    @SuppressLint("RestrictedApi")
    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        // super places the child below the app bar first, so the target has been measured when its
        // size is read.
        val handled = super.onLayoutChild(parent, child, layoutDirection)

        // The lookup runs only once, so layouts triggered later by scaling never overwrite
        // initialSize.
        if (scrollTargetView == null) {
            scrollTargetView = parent.findViewById(ViewIds.viikko_kaavio_viikko_viewgroup)
            scrollTargetView?.let { scrollTargetView ->
                initialSize = scrollTargetView.width to scrollTargetView.height
            }
        }
        return handled
    }

    @SuppressLint("RestrictedApi")
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
    ) {
        val rowItemViewRect = Rect()
        // Offsetting an empty rect gives the target's top-left corner in coordinator coordinates.
        // A top of 0 or more means its top edge has not scrolled above the coordinator.
        coordinatorLayout.offsetDescendantRectToMyCoords(scrollTargetView, rowItemViewRect)

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "OverScrollBehavior ",
                "QZ is inspecting overscroll, onNestedScroll: dxConsumed: $dxConsumed, dyConsumed: $dyConsumed | dxUnConsumed: $dxUnconsumed, dyUnconsumed: $dyUnconsumed, \nrect top: ${rowItemViewRect.top}"
            )
        }

        // TYPE_NON_TOUCH is skipped, so flings never stretch the view; only finger drags do.
        if (dyUnconsumed != 0 && type != ViewCompat.TYPE_NON_TOUCH) {
            if (rowItemViewRect.top >= 0) {
                // don't translate when it's not visible
                scaleTargetViewByDragging(dyUnconsumed)
            }
        }
    }
}
