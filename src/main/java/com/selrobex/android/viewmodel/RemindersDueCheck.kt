/*
 * Returns true when at least one reminder loaded through ReminderItem.getAllReminders for the
 * application context is enabled. An empty list or all-disabled reminders give false.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_entity.domain.ReminderItem
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine execution for reminders-due check.
 */
internal class RemindersDueCheck(
    private val model: FoodCaptureDisplayComposableViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val context = model.getApplication<android.app.Application>()
        return ReminderItem.getAllReminders(context).any { it.isEnabled() }
    }
}
