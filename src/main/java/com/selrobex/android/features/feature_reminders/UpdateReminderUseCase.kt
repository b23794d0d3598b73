/*
 * Exposes the gateway update as a cold flow, so nothing is saved until the flow is collected, and
 * each collection saves again.
 */
package com.selrobex.android.features.feature_reminders

import com.selrobex.android.cores.core_entity.domain.ReminderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateReminderUseCase (
    private val updateReminderUseCase: UpdateReminderGateway
) {

    operator fun invoke(
        reminderItem: ReminderItem
    ): Flow<UpdateReminderResult> = flow {
        // Only a success emits; a failure Result completes the flow without emitting anything.
        updateReminderUseCase.updateToDB(reminderItem)
            .onSuccess { emit(UpdateReminderResult.ReminderSuccess(it)) }
    }
}
