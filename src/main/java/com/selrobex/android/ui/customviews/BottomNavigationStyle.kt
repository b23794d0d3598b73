package com.selrobex.android.ui.customviews

/**
 * The item style applied to the bottom navigation's tabs.
 */
enum class BottomNavigationStyle {
    Regular
}
