/*
 * Wraps the gateway save in a cold flow: each collection saves one new reminder and emits one
 * success result, while a failed Result emits nothing.
 */
package com.selrobex.android.features.feature_reminders

import com.selrobex.android.cores.core_entity.enums.ReminderType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddNewReminderUseCase(private val addNewReminderGateway: AddNewReminderGateway) {

    operator fun invoke(reminderType: ReminderType): Flow<AddNewReminderResult> = flow {
        val result = addNewReminderGateway.saveToDb(reminderType)
        result.onSuccess { savedItem ->
            emit(AddNewReminderResult.ReminderSuccess(savedItem))
        }
    }
}
