package com.selrobex.android.features.feature_onboarding

/**
 * The soft keyboard state has only two values, with no in-between state.
 */
enum class Keyboard {
    Opened,
    Closed
}
