package com.selrobex.android.ui.customviews

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLayoutManagerNoScrolling(context: Context) : LinearLayoutManager(context) {

    /**
     * Defaults to true, so the base scrolling rule applies until this is cleared.
     */
    var scrollEnabled = true

    // Scrolling is allowed only while scrollEnabled is set
    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
