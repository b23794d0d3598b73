/*
 * Reports whether any stored reminder is enabled; an empty reminder list yields false.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ReminderItem

internal suspend fun hasActiveReminders(context: Context): Boolean {
    val items = ReminderItem.getAllReminders(context)
    return items.any { it.isEnabled() }
}
