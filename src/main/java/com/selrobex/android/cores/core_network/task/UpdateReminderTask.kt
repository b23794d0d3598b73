package com.selrobex.android.cores.core_network.task

/** The task that saves and reschedules a changed reminder under the name some callers use. */
typealias UpdateReminderTask = ReminderUpdateTask
