package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

object CallbackHolder {
    /**
     * Until replaced, calls do nothing and rescheduleReminder returns a DefaultIntPair whose
     * bounds are both 0.
     */
    @JvmStatic
    var callback: NotificationScheduler = object : NotificationScheduler {
        override suspend fun scheduleReminder(context: Context, dayOfWeek: Int) {
            // Do nothing
        }

        override suspend fun rescheduleReminder(context: Context, dayOfWeek: Int): RangeValues {
            return DefaultIntPair()
        }

        override fun cancelAll(ctx: Context) {
            // Do nothing
        }
    }
}
