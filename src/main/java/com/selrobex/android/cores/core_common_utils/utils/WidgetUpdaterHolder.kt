/*
 * Replaceable top-level NotificationScheduler; the default does nothing, and rescheduleReminder
 * returns a DefaultIntPair, whose range is zero to zero.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

var widgetUpdater: NotificationScheduler = object : NotificationScheduler {
    override fun cancelAll(ctx: Context) {
    }

    override suspend fun scheduleReminder(context: Context, reminderId: Int) = Unit

    override suspend fun rescheduleReminder(context: Context, reminderId: Int): RangeValues {
        return DefaultIntPair()
    }
}
