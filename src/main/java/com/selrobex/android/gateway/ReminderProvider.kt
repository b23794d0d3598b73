package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.usecase.RemindersOptInUseCase

/**
 * Reminder state and opt-in steps for [RemindersOptInUseCase].
 *
 * The state is true when at least one stored [ReminderItem] is enabled.
 */
class ReminderProvider(
    private val context: Context,
    private val dsManager: SuspendDataStore,
) : RemindersOptInUseCase.RemindersOptInSteps {

    override suspend fun hasRecentLogEntry(): Boolean {
        // An empty reminder list gives false. `any` stops at the first enabled item.
        return ReminderItem.getAllReminders(context).any { it.isEnabled() }
    }

    /**
     * The count is decided entirely by the data store.
     */
    override suspend fun getLifetimeEntryCount(): Int = dsManager.getFoodLogCountReminderOptIn(context)

    override suspend fun readShowRemindersModal(): Boolean = dsManager.getHasShownRemindersOptIn()
}
