/*
 * Maps a numeric reset status to a color resource and a message string. Statuses 0 and 1 show as
 * alert, 2 as highlight, and 3 and 4 as neutral.
 */
package com.selrobex.android.ui.password_reset.ui

import android.content.Context
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds

internal class ResetPasswordMessageMapper {

    fun getStatusType(status: Int): Int = when (status) {
        0 -> ColorIds.alert
        1 -> ColorIds.alert
        2 -> ColorIds.highlight
        3 -> ColorIds.neutral
        4 -> ColorIds.neutral
        else -> ColorIds.neutral
    }

    /**
     * A status outside 0 to 4, for example 7, yields an empty message here and the neutral color
     * from getStatusType.
     */
    fun getMessage(status: Int, context: Context): String = when (status) {
        0 -> context.getString(StringIds.statusZeroMessage)
        1 -> context.getString(StringIds.statusOneMessage)
        2 -> context.getString(StringIds.statusTwoMessage)
        3 -> context.getString(StringIds.statusThreeMessage)
        4 -> context.getString(StringIds.statusFourMessage)
        else -> ""
    }
}
