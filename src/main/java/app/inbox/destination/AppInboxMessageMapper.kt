/*
 * Converts a whole inbox message between UI and entity form. It copies the id, title, subtitle,
 * read flag and timestamp, and passes the body to AppInboxMessageBodyMapper, which in turn calls
 * the CTA and meta mappers. The nested provider interface declares a single getter that returns
 * one AppInboxMessageMapper.
 */
package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessageUi

class AppInboxMessageMapper(
    private val appInboxMessageBodyMapper: AppInboxMessageBodyMapper,
) {
    fun toEntity(appInboxMessage: AppInboxMessageUi): AppInboxMessage =
        AppInboxMessage(
            appInboxMessage.messageId,
            appInboxMessage.title,
            appInboxMessage.subtitle,
            appInboxMessage.isRead,
            appInboxMessage.timeStamp,
            appInboxMessageBodyMapper.toEntity(appInboxMessage.appInboxMessageBody),
        )

    fun toUi(appInboxMessage: AppInboxMessage): AppInboxMessageUi =
        AppInboxMessageUi(
            appInboxMessage.messageId,
            appInboxMessage.title,
            appInboxMessage.subtitle,
            appInboxMessage.isRead,
            appInboxMessage.timeStamp,
            appInboxMessageBodyMapper.toUi(appInboxMessage.appInboxMessageBody),
        )

    interface AppInboxMessageMapperProvider {
        fun getMapper(): AppInboxMessageMapper
    }
}
