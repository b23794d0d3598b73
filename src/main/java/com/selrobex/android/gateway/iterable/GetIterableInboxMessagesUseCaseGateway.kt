/*
 * Fetches inbox messages from the Iterable helper, converts each into an AppInboxMessage and
 * returns the list newest first. Title, subtitle and body each try a primary source, then fall
 * back to the custom payload or the HTML content, and end at an empty string. The creation date
 * feeds both the numeric timeStamp used for sorting and a UTC text stamp in the body meta.
 */
package com.selrobex.android.gateway.iterable

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper2
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.cores.core_entity.model.AppInboxMessageBody
import com.selrobex.android.cores.core_entity.model.AppInboxMessageMeta
import com.selrobex.android.usecase.PairUseCase
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class GetIterableInboxMessagesUseCaseGateway(
    appCtx: Context,
    private val iterableHelper: IterableHelper2
) : PairUseCase.PairUseCaseCallback<List<AppInboxMessage>> {

    private val context = appCtx
    /**
     * A fixed pattern, US locale and UTC zone keep the text stamp independent of device settings,
     * so epoch millisecond 0 formats as 1970-01-01 00:00:00.
     */
    private val dateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    override suspend fun getAppInboxMessages(): List<AppInboxMessage> {
        val iterableMessages =
            iterableHelper
                .fetchInboxMessages()

        return iterableMessages.map { message ->
            val customPayload = message.customPayload
            // An absent or empty messageBody in the payload falls through to the HTML content, and
            // missing content gives an empty body.
            val messageBody =
                customPayload
                    ?.optString("messageBody")
                    ?.takeIf { it.isNotEmpty() }
                    ?: message.content?.html
                        .orEmpty()

            // A null createdAt gives timeStamp 0 and an empty text stamp.
            val date = message.createdAt
            AppInboxMessage(
                messageId = message.messageId,
                title =
                    message.inboxMetadata?.title
                        ?: customPayload?.optString("title").orEmpty(),
                subtitle =
                    message.inboxMetadata?.subtitle ?: customPayload?.optString("subtitle")
                        .orEmpty(),
                isRead = message.isRead,
                timeStamp = date?.time ?: 0,
                appInboxMessageBody =
            AppInboxMessageBody(
                        meta = AppInboxMessageMeta(timeStamp = date?.let { dateFormat.format(it) } ?: ""),
                        messageBodyHtml = messageBody
                    )
            )
        }
            .sortedWith(InboxMessageDateComparator())
    }

    // Orders messages newest first.
    class InboxMessageDateComparator : Comparator<AppInboxMessage> {
        /**
         * b comes first in compareValues, so a timeStamp of 200 orders before 100.
         */
        override fun compare(
            a: AppInboxMessage,
            b: AppInboxMessage
        ): Int = compareValues(b.timeStamp, a.timeStamp)
    }
}
