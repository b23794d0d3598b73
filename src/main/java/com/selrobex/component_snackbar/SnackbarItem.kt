package com.selrobex.component_snackbar

/**
 * Data class representing a snackbar item.
 */
data class SnackbarItem(
    val id: Long,
    val text: String,
    val actionLabel: String?,
)
