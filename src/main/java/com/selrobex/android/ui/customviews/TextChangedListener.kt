package com.selrobex.android.ui.customviews

/** The other name its callers give to [TextInputActions]. */
typealias TextChangedListener = TextInputActions
