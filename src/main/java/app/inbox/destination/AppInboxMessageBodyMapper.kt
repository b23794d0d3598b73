/*
 * Converts an app inbox message body between its UI model and its entity model in both directions.
 * The CTA and meta parts go through the injected mappers, and the HTML body text is copied
 * unchanged, so the two directions mirror each other.
 */
package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.AppInboxMessageBody
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessageBodyUi

class AppInboxMessageBodyMapper(
    private val appInboxMessageCtaMapper: AppInboxMessageCtaMapper,
    private val appInboxMessageMetaMapper: AppInboxMessageMetaMapper,
) {
    fun toEntity(appInboxMessageBody: AppInboxMessageBodyUi): AppInboxMessageBody {
        // Arguments are positional (cta, meta, then HTML), so their order must follow the entity
        // constructor's parameter order.
        return AppInboxMessageBody(
            appInboxMessageCtaMapper.toEntity(appInboxMessageBody.cta),
            appInboxMessageMetaMapper.toEntity(appInboxMessageBody.meta),
            appInboxMessageBody.messageBodyHtml,
        )
    }

    fun toUi(appInboxMessageBody: AppInboxMessageBody): AppInboxMessageBodyUi {
        return AppInboxMessageBodyUi(
            appInboxMessageCtaMapper.toUi(appInboxMessageBody.cta),
            appInboxMessageMetaMapper.toUi(appInboxMessageBody.meta),
            appInboxMessageBody.messageBodyHtml,
        )
    }
}
