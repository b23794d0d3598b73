package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.selrobex.android.R

/**
 * The Iterable channel and message type ids of the marketing subscriptions, read from string
 * resources. Each read parses the resource, so a malformed value throws NumberFormatException.
 */
class ResourceIntConfig(private val context: Context) {
    val dailyChannelId: Int
        get() = context.getString(R.string.iterable_daily_channel_id).trim().toInt()

    val weeklyChannelId: Int
        get() = context.getString(R.string.iterable_weekly_channel_id).trim().toInt()

    /** A comma-separated list in its resource. */
    val premiumMessageTypeIds: List<Int>
        get() = context.getString(R.string.iterable_premium_message_type_ids)
            .split(",").map { it.trim().toInt() }
}
