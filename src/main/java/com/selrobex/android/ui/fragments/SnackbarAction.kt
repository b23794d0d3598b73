package com.selrobex.android.ui.fragments

/**
 * The undo a snackbar offers: the diary entry to delete, the recipe whose quick-add count goes back
 * down, and whether the entry was counted for reminders.
 */
data class SnackbarAction(
    val entryLocalId: Long,
    val recipeId: Long,
    val countedForReminders: Boolean
)
