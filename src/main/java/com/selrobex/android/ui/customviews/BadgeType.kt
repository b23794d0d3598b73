package com.selrobex.android.ui.customviews

/**
 * How a bottom-navigation tab's badge is drawn: Dot is a small dot without a count.
 */
enum class BadgeType {
    Dot
}
