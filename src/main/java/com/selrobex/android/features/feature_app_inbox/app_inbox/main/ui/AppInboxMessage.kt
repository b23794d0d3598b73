/*
 * Defines the inbox list's message model and its date label. formatDateAndSubtitle parses the
 * body's meta.timeStamp as a UTC "yyyy-MM-dd HH:mm:ss" string. An empty or unparsable value is
 * reported through the logger with the body text and the user id. The method still returns a label
 * built from whatever date it got.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

/** The inbox list's form of a message; the mappers name it AppInboxMessageUi. */
typealias AppInboxMessageUi = AppInboxMessage

/**
 * Every property is a var and takes part in the data class, so equals and hashCode change when a
 * property such as isRead is changed.
 */
data class AppInboxMessage(
    var messageId: String,
    var title: String,
    var subtitle: String,
    var isRead: Boolean,
    var timeStamp: Long,
    var appInboxMessageBody: AppInboxMessageBody
) {
    /**
     * Builds the date label, a newline, then the subtitle. The date comes from the body's
     * meta.timeStamp string, not from the timeStamp Long property.
     */
    fun formatDateAndSubtitle(context: Context): String {
        // An empty timestamp is only reported here, and the parse below still runs on it.
        if (appInboxMessageBody.meta.timeStamp.isEmpty()) {
            val map = HashMap<String, String?>()
            GeneralUtilsHolder.generalUtils.putSplitValue(
                map,
                "empty talvaNexMessage",
                appInboxMessageBody.toString()
            )
            // With no current session, the safe call yields null and toString turns it into the
            // text "null".
            GeneralUtilsHolder.generalUtils.putSplitValue(
                map,
                "userID",
                SessionProvider.current()?.userId().toString()
            )
            LoggerHolder.logger.reportWithExtras(
                "TalvaNexContract",
                map,
                IllegalStateException("Empty TimeStamp")
            )
        }

        val date = try {
            GeneralUtilsHolder.generalUtils.parseUtcDate(
                appInboxMessageBody.meta.timeStamp,
                "yyyy-MM-dd HH:mm:ss"
            )
        } catch (e: Exception) {
            val map = HashMap<String, String?>()
            GeneralUtilsHolder.generalUtils.putSplitValue(
                map,
                "talvaNexMessage",
                appInboxMessageBody.toString()
            )
            GeneralUtilsHolder.generalUtils.putSplitValue(
                map,
                "userID",
                SessionProvider.current()?.userId().toString()
            )
            LoggerHolder.logger.reportWithExtras(
                "TalvaNexContract",
                map,
                IllegalStateException("Incorrect TalvaNex Date Format")
            )
            // A failed parse leaves date null, and formatDayMonth then receives that null.
            null
        }
        // For a subtitle of "Tap to read", the result is the day-month label, a newline, then "Tap
        // to read".
        return "${GeneralUtilsHolder.generalUtils.formatDayMonth(context, date)}\n$subtitle"
    }
}
