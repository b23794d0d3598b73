package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_entity.domain.ReminderClickListener
import com.selrobex.android.cores.core_entity.domain.ReminderItem

/**
 * Makes the list row that shows a reminder and passes its clicks to the handler.
 */
interface ReminderListItemFactory {
    fun create(reminderItem: ReminderItem, clickHandler: ReminderClickListener): ReminderListItem
}
