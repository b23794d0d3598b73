/*
 * Acts as a CoordinatorLayout behavior for the scrolling view under an AppBarLayout. It enlarges a
 * target view while the user drags past the scroll limit and animates it back when the nested
 * scroll stops. onLayoutChild finds the target by id and records its laid-out size. onNestedScroll
 * turns unconsumed vertical scroll into equal growth of width and height, and onStopNestedScroll
 * runs animateReset to shrink it back. Each callback writes a debug log while a sync is pending.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.util.Logger
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import com.selrobex.android.R.id as IdResources

class OverScrollBehavior(context: Context, attributeSet: AttributeSet) :
    AppBarLayout.ScrollingViewBehavior(context, attributeSet) {

    private var targetView: View? = null
    /**
     * Width and height in pixels from the first layout in which the target was found; these are
     * used both to replace non-pixel layout params and as the reset target.
     */
    private var originalSize: Pair<Int, Int> = 0 to 0

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        val result = super.onLayoutChild(parent, child, layoutDirection)

        // The lookup is repeated on later layouts only until the target is found; after that the
        // recorded size is never refreshed.
        if (targetView == null) {
            targetView = parent.findViewById(IdResources.overscroll_target)
            targetView?.also {
                originalSize = Pair(it.width, it.height)
            }
        }

        return result
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is AppBarLayout
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if(ApplicationUtils.getInstance().isSyncPending())
            Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, onStartNestedScroll")
        // Returning true accepts every nested scroll on any axis, so onNestedScroll and
        // onStopNestedScroll are called for all of them.
        return true
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        if(ApplicationUtils.getInstance().isSyncPending())
            Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, onStopNestedScroll")
        animateReset()
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // An empty rect at 0,0, once offset, holds the target's top-left corner in coordinator
        // coordinates; top >= 0 means its top edge has not scrolled above the coordinator.
        var rect = Rect()
        coordinatorLayout.offsetDescendantRectToMyCoords(targetView, rect)

        if(ApplicationUtils.getInstance().isSyncPending())
            Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, onNestedScroll: dxConsumed: $dxConsumed, dyConsumed: $dyConsumed | dxUnConsumed: $dxUnconsumed, dyUnconsumed: $dyUnconsumed" + ", \nrect top: ${rect.top}")

        // only scale by dragging if overscrolling
        if (dyUnconsumed != 0 && type != ViewCompat.TYPE_NON_TOUCH && rect.top >= 0)
            // Only touch drags with leftover vertical scroll reach here, so flings never scale the
            // view; abs in scaleByDragging makes both drag directions grow it.
            scaleByDragging(dyUnconsumed)
    }

    private fun scaleByDragging(dyUnconsumed: Int) {
        val targetView = targetView ?: return

        if(ApplicationUtils.getInstance().isSyncPending())
            Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, scaleTargetViewByDragging, width: ${targetView.layoutParams.width}, height: ${targetView.layoutParams.height}")

        // Change size of targetView here according to dy
        val width = targetView.layoutParams.width
        val height = targetView.layoutParams.height

        // Layout params may hold the negative MATCH_PARENT or WRAP_CONTENT constants, so they are
        // swapped for the recorded pixel size before adding; for example 300 by 200 with
        // dyUnconsumed -12 becomes 312 by 212.
        if (width < 0) targetView.layoutParams.width = originalSize.first
        if (height < 0) targetView.layoutParams.height = originalSize.second

        targetView.layoutParams.width += abs(dyUnconsumed)
        targetView.layoutParams.height += abs(dyUnconsumed)

        targetView.requestLayout()
    }

    private fun animateReset() {
        val targetView = targetView ?: return
        val height = targetView.layoutParams.height
        val width = targetView.layoutParams.width
        val initialHeight = originalSize.second

        // Nothing to reset when the view is below its recorded height, for example when layout
        // params still hold a negative constant.
        if (height < initialHeight) return

        if(ApplicationUtils.getInstance().isSyncPending())
            Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, resetScaleTargetView, initial: $initialHeight, view: $height")

        // Animates a delta from 0 down to initialHeight - height and adds it to both dimensions;
        // for 312 by 212 over an initial 200, the delta runs 0 to -12, giving 300 by 200 at the
        // end.
        val containerHeightAnimator: ValueAnimator = ValueAnimator.ofInt(0, initialHeight - height)
        containerHeightAnimator.addUpdateListener {
                animation -> run {
            // Despite its name, this delta is applied to both width and height, so width returns
            // to its recorded value only when both grew by the same total.
            val animatedWidth = animation.animatedValue as Int

            if(ApplicationUtils.getInstance().isSyncPending())
                Logger.debug("OverScrollBehavior ", "DA is inspecting overscroll, resetScaleTargetView: $animatedWidth")

            targetView.layoutParams.width = width + animatedWidth
            targetView.layoutParams.height = height + animatedWidth
            targetView.requestLayout()
        }
        }
        containerHeightAnimator.start()
    }
}
