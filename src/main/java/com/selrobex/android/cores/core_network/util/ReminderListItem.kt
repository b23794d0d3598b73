package com.selrobex.android.cores.core_network.util

/**
 * A row of the reminders list, as the reminder sync returns it.
 */
interface ReminderListItem
