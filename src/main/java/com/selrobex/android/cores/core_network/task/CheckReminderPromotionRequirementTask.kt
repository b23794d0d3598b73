/*
 * Decides whether the reminder promotion is due, from the stored reminders and two utility-helper
 * flags, and returns false on any exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import app.factories.WidgetComponentProvider

class CheckReminderPromotionRequirementTask(
    listener: WorkerTask.TaskCallbacks?,
    progressNotifier: WorkerTask.ProgressPresenter?,
    private val appContext: Context
): BaseWorkerTask(listener, progressNotifier) {
    override suspend fun backgroundWork(vararg params: Void?): Boolean =
        try {
            val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
            val reminders = ReminderItem.getAllReminders(appContext)
            // True as soon as one reminder is enabled, which alone rules the promotion out.
            val notDisplayed = reminders.any { it.isEnabled() }
            val canDisplay = coreDataStore.getHasShownRemindersOptIn()
            // Example: with no reminder enabled, opt-in shown true and this flag false, the
            // expression is true; with this flag true, it is false.
            val oncePerDay = coreDataStore.getShowReminderPromotionInlineViewFood(appContext)
            // Promotion is due only when no reminder is enabled, reminders were notified and the promo was not displayed yet
            !(oncePerDay || notDisplayed || !canDisplay)
        } catch (e: Exception) {
            false
        }
}
