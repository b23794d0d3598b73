/*
 * Saves an edited reminder, applies it, and records it in the caller-supplied map keyed by its id.
 * Only an enabled weight reminder goes further: if the scheduler reports no existing schedule,
 * account settings are refreshed and then scheduling is attempted, and a failure in either step
 * ends the task quietly. Every path returns null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.ReminderHelper
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType

import factory.ReminderSchedulerFactory

class ReminderUpdateTask(
    successCallback: WorkerTask.TaskCallbacks,
    errorCallback: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val reminderItem: ReminderItem,
    private val updatedReminderItems: HashMap<Any?, Any?>
) : WorkerTask(successCallback, errorCallback) {
    override suspend fun backgroundWork(vararg voids: Void?): Void? {
        ReminderItem.updateReminder(appContext, reminderItem)
        ReminderHelper.applyReminder(appContext, reminderItem)

        // An entry already held under the same id is replaced, so the map keeps only the latest
        // item for each id.
        updatedReminderItems[reminderItem.getId()] = reminderItem

        if (ReminderType.Weight == reminderItem.getType() && reminderItem.isEnabled()) {
            val workManager = ReminderSchedulerFactory().create(appContext)

            if (workManager.isScheduled(appContext)) return null

            try {
                AccountSettings.refresh(appContext)
            } catch (e: Exception) {
                return null
            }

            // Scheduling errors are swallowed, so the task finishes the same way whether or not
            // scheduling succeeded.
            try {
                val workManager = ReminderSchedulerFactory().create(appContext)
                workManager.schedule(appContext)
            } catch (e: Exception) {
            }
        }

        return null
    }
}
