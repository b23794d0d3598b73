package com.selrobex.component_button

/**
 * The four visual variants an icon button can be drawn in.
 */
enum class IconButtonStyle {
    Standard,
    Filled,
    Tonal,
    Outlined,
}
