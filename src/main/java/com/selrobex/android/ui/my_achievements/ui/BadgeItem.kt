/*
 * Pairs a badge with an optional progress value, null meaning none.
 */
package com.selrobex.android.ui.my_achievements.ui

data class BadgeItem(
    val badge: Badge,
    val progress: Int? = null
) {
    companion object
}
