package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.IterableApi

/**
 * Blocks marketing to the user on Iterable: unsubscribes the daily and weekly channels and
 * disables push. False while the SDK is not started.
 */
class IterableBlockHelper(private val marketingIds: ResourceIntConfig) : ReminderSyncer {
    override suspend fun syncReminder(context: Context, args: Long, unused: Boolean): Boolean {
        if (!IterableApi.isSDKInitialized()) return false
        val api = IterableApi.getInstance()
        api.updateSubscriptions(null, arrayOf(marketingIds.dailyChannelId, marketingIds.weeklyChannelId), null, null, null, null)
        api.disablePush()
        return true
    }
}
