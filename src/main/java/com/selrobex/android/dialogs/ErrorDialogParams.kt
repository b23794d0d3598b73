package com.selrobex.android.dialogs

/**
 * The texts of an error dialog that [ErrorDialogHelper.showDialog] shows; a null or empty text
 * hides its view.
 */
data class ErrorDialogParams(
    val title: String? = null,
    val message: String? = null,
    val positiveText: String? = null,
    val negativeText: String? = null,
)
