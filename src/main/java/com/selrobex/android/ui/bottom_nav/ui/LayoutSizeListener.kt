/*
 * Measures the bottom bar area once after layout, stores its size in the shared
 * OrientationDimensions instance, then has the activity adjust the bottom nav padding.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.view.View
import android.view.ViewTreeObserver
import com.selrobex.android.cores.core_utils.OrientationDimensions
import com.selrobex.android.R.id as ViewIds

class LayoutSizeListener internal constructor(
    private val view: View,
    private val activity: BottomNavigationActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first, so this runs after only one layout pass.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottomBarContainerHeight = view.height
        val bottomBarHeight = activity.findViewById<View>(ViewIds.bottomBar).height
        OrientationDimensions.instance.apply {
            // This adds the container height and the bar height, for example 80 + 56 = 136.
            primarySize = bottomBarContainerHeight + bottomBarHeight
            secondarySize = view.width
        }
        activity.adjustBottomNavPadding()
    }
}
