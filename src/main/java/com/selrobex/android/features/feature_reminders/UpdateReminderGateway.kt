/*
 * Saves an edited reminder and reschedules its alarm on the IO dispatcher. For an enabled weight
 * reminder, it also sends a one-time cancel request through AccountSettings and marks it done in
 * the utility helper. The result wraps the same item in success. Exceptions from saving or
 * scheduling propagate to the caller and are not turned into a failure result.
 */
package com.selrobex.android.features.feature_reminders

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateReminderGateway(
    private val appContext: Context
) {

    private fun scheduleReminder(
        item: ReminderItem
    ) {
        AlarmManagerHelper.scheduleReminder(
            appContext,
            item
        )
    }

    suspend fun updateToDB(
        existingReminderItem: ReminderItem
    ): Result<ReminderItem> {
        return withContext(Dispatchers.IO){
            ReminderItem.updateReminder(appContext, existingReminderItem)
            // Schedules from the item as passed, after the save, so the alarm matches what was
            // just written.
            scheduleReminder(existingReminderItem)
            if(existingReminderItem.reminderType == ReminderType.Weight && existingReminderItem.isEnabled()){
                val hasWeightReminder = WidgetComponentProvider().getUtilityHelper(appContext).isHaveCanceledWeightEmailReminder(appContext)
                // The stored flag stops the cancel request from being sent again on later updates
                // of an enabled weight reminder.
                if(hasWeightReminder.not()){
                    // If the request throws, the flag is never set, so the next enabled weight
                    // update tries again.
                    try {
                        AccountSettings.buildCancelWeightReminderRequest(appContext)
                        WidgetComponentProvider().getUtilityHelper(appContext).setHaveCanceledWeightEmailReminder(
                            appContext
                        )
                    } catch (e: Exception) {
                        // Ignored; the reminder itself is already saved
                    }
                }
            }
            Result.success(existingReminderItem)
        }
    }

}
