package com.selrobex.android.ui.customviews

/**
 * Told by a search input's helper when its field gains focus (show the filters) or loses it
 * (hide them).
 */
interface FilterVisibilityListener {
    fun show()
    fun hide()
}
