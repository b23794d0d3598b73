package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

/**
 * The notification channel that marketing pushes are posted on.
 */
interface FsNotificationChannels {
    fun getChannelId(): String

    fun getChannelName(context: Context): String
}
