/*
 * Extends NestedScrollView to forward each scroll change to an optional BoundsListener and, when
 * enabled, track whether the view is scrolled exactly to the bottom of its last child.
 */
package com.selrobex.android.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.selrobex.android.BoundsListener

class NestedScrollViewWithListener @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {

    /** Used for classic listener design pattern  */
    private var scrollListener: BoundsListener? = null

    /** Used for bottom detection or reaching  */
    var reachedBottom = false
    var bottomReachedDetectorEnabled = false

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onBoundsChanged(l, t, oldl, oldt)
        if (bottomReachedDetectorEnabled) {
            val view = getChildAt(childCount - 1)
            // Compares the last child's bottom with the viewport's bottom; e.g. child bottom 2000,
            // height 800 and scrollY 1200 give 0, which sets reachedBottom. It only updates while
            // the detector is enabled.
            val diff = (view.bottom - (height + scrollY))
            reachedBottom = diff == 0
        }
    }

    fun setCustomScrollViewListener(customScrollViewListener: BoundsListener) {
        scrollListener = customScrollViewListener
    }


}
