/*
 * Deletes a reminder's stored row and then cancels its alarm, emitting one success or failure
 * result on each collection of the flow.
 */
package com.selrobex.android.features.feature_reminders

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteReminderUseCase(private val context: Context) {
    operator fun invoke(reminderItem: ReminderItem): Flow<ReminderResult> = flow {
        // Any exception from either step becomes failure, and if deletion throws, the alarm is not
        // cancelled.
        val result: ReminderResult = try {
            ReminderItem.deleteReminder(context, reminderItem)
            AlarmManagerHelper.cancelReminder(context, reminderItem)
            ReminderResult.ReminderSuccess.INSTANCE
        } catch (e: Exception) {
            ReminderResult.ReminderFailure.INSTANCE
        }
        emit(result)
    }
}
