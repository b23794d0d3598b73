package com.selrobex.android.dialogs

/**
 * The dialog base under the name the confirmation dialogs of the settings use for it.
 */
typealias BaseConfirmationDialogFragment = BaseDialogFragment
