package com.selrobex.android.features.feature_reminders

import com.selrobex.android.cores.core_entity.domain.ReminderItem

/**
 * Outcome of adding a reminder: the saved item, with its new row id, or a failure.
 */
sealed interface AddNewReminderResult {
    data object ReminderFailure : AddNewReminderResult
    data class ReminderSuccess(val reminderItem: ReminderItem) : AddNewReminderResult
}

/**
 * Outcome of saving a changed reminder: the stored item, or a failure.
 */
sealed interface UpdateReminderResult {
    data object ReminderFailure : UpdateReminderResult
    data class ReminderSuccess(val reminderItem: ReminderItem) : UpdateReminderResult
}
