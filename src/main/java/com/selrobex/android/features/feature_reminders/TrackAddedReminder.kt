/*
 * Passes the chosen reminder type, mapped by mapReminderToAvoType, to trackReminderAdd on
 * avoHelper's saveData().
 */
package com.selrobex.android.features.feature_reminders

suspend fun RemindersComposeFragment.trackAddedReminder(event: RemindersComposeFragment.RemindersUiEvent) {
    avoHelper.saveData().trackReminderAdd((event as RemindersComposeFragment.RemindersUiEvent.OnAddReminderDialogItemChosen).reminderType.mapReminderToAvoType()!!)
}
