package com.selrobex.android.ui.customviews

/**
 * Told by [SelectionMode] the tag of the icon that became selected.
 */
interface IconSelectionListener {
    fun onIconSelected(tag: String)
}
