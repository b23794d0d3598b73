package com.selrobex.android.cores.core_utils

/**
 * Callbacks of the confirmation steps that input dialogs hand on.
 */
object ConfirmationDialogs {
    /**
     * Called once the user has confirmed.
     */
    interface ConfirmCallback {
        fun onConfirm()
    }
}
