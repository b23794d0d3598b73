package com.selrobex.android.ui.customviews

/**
 * Told when the soft keyboard is shown or hidden (RegistrationActivity, the member-name and
 * create-account inputs).
 */
interface KeyboardVisibilityListener {
    fun onKeyboardVisibilityChanged(visible: Boolean)
}
