/*
 * Holds a snackbar's id, its text and an optional undo action.
 */
package com.selrobex.android.ui.fragments

data class SnackbarItem(
    val id: Long,
    val text: String,
    val undo: SnackbarAction?
)
