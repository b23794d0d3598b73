package com.selrobex.android.features.feature_reminders

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteReminderUseCase(private val context: Context) {
    operator fun invoke(reminderItem: ReminderItem): Flow<DeleteReminderResult> = flow {
        // The row is deleted before the alarm is cancelled; any exception from either emits
        // Failure, and a failed delete leaves the alarm set.
        try {
            ReminderItem.deleteItem(context, reminderItem)
            AlarmManagerHelper.cancelReminder(context, reminderItem)
            emit(DeleteReminderResult.Success)
        } catch (e: Exception) {
            emit(DeleteReminderResult.Failure)
        }
    }
}
