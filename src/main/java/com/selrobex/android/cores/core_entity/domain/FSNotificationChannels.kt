/*
 * Maps each of the two notification channels to a fixed channel id string and to a display name
 * read from the app's string resources.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ChannelNamed
import com.selrobex.android.cores.core_common_utils.utils.NotificationChannelHolder
import com.selrobex.android.R.string as AppConstants

enum class FSNotificationChannels : ChannelNamed, NotificationChannelHolder {
    Meals,
    Others;

    override fun getChannelId(): String {
        when (this) {
            Others -> return "notification_channel_id_others"
            Meals -> return "notification_channel_id_meals"
        }
        throw IllegalStateException("Invalid channel getChannelId")
    }

    /**
     * A Context is needed because the name comes from string resources, so it follows the device's
     * current language rather than being a fixed string like the id.
     */
    fun getChannelName(context: Context): String {
        when (this) {
            Others -> return context.getString(AppConstants.othersChannelName)
            Meals -> return context.getString(AppConstants.mealsChannelName)
        }
        throw IllegalStateException("Invalid channel getChannelName")
    }
}
