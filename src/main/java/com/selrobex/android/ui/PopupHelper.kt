/*
 * Shows a focusable, wrap-content PopupWindow holding the helper's content view, styled with a
 * background drawable and elevation from resources, and placed at the anchor's window position
 * shifted by the given offsets. Each call creates and returns a new window.
 */
package com.selrobex.android.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

class PopupHelper(
    private val appContext: Context,
    private val anchorView: View?,
    private val contentView: View?
) {
    fun showPopup(xOffset: Int = 0, yOffset: Int = 0): PopupWindow {
        val resources = appContext.resources
        val popupWindow = PopupWindow(appContext)
        popupWindow.apply {
            // The helper's own content view: inside apply, contentView alone is the popup's (still null).
            setContentView(this@PopupHelper.contentView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            setBackgroundDrawable(ContextCompat.getDrawable(appContext, DrawableIds.popupBackground))
            elevation = resources.getDimension(Dimens.popupElevation)
        }
        // The array starts as zeros, so with no anchor view the popup sits at the raw offsets; an
        // anchor at (100, 300) with yOffset 20 gives (100, 320).
        val (x, y) = IntArray(2).let {
            anchorView?.getLocationInWindow(it)
            it[0] + xOffset to it[1] + yOffset
        }
        popupWindow.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            x,
            y
        )
        return popupWindow
    }
}
