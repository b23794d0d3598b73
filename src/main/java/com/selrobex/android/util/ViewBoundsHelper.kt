package com.selrobex.android.util

import android.graphics.RectF
import android.view.View

/** Where a view lies inside one of its ancestors. */
class ViewBoundsHelper {

    /**
     * The bounds of [view] in [parent]'s coordinates, grown by [padding] pixels on each side. Both
     * are measured on screen, so [view] may sit at any depth below [parent].
     */
    fun calculateBounds(parent: View, view: View, padding: Int): RectF {
        val parentLocation = IntArray(2)
        val viewLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        view.getLocationOnScreen(viewLocation)
        val left = (viewLocation[0] - parentLocation[0] - padding).toFloat()
        val top = (viewLocation[1] - parentLocation[1] - padding).toFloat()
        return RectF(left, top, left + view.width + 2 * padding, top + view.height + 2 * padding)
    }
}
