/*
 * Creates a new reminder of the given type, inserts it through ReminderItem and schedules an alarm
 * for it through AlarmManagerHelper, all on the IO dispatcher. The row id read from the insert uri
 * is copied into the item before scheduling, so the alarm and the returned item carry that id.
 */
package com.selrobex.android.features.feature_reminders

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.cores.core_provider.NotificationContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddNewReminderGateway(private val appContext: Context) {
    private fun scheduleReminder(item: ReminderItem) {
        AlarmManagerHelper.scheduleReminder(appContext, item)
    }

    suspend fun saveToDb(reminderType: ReminderType): Result<ReminderItem> = withContext(Dispatchers.IO) {
        val item = ReminderItem.createNewReminderItem(appContext, reminderType)
        val uri = ReminderItem.insertReminder(appContext, item)
        // The new row id is read from the inserted uri; -1 when it is missing or not a number
        val id = try {
            uri?.let { NotificationContract.getIdFromUri(it).toLong() } ?: -1L
        } catch (e: Exception) {
            -1L
        }
        // Scheduling and the result both use this copy, so a missing or unparsable uri yields an
        // alarm and result with localId -1.
        val savedWithId = item.copy(localId = id)
        scheduleReminder(savedWithId)
        Result.success(savedWithId)
    }
}
