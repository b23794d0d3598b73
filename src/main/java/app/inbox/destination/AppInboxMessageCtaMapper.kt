/*
 * Converts a message's call-to-action between UI and entity form. The CTA text, button text and
 * event are copied as they are, and only the destination is translated, through
 * AppInboxDestinationMapper's core or UI variant depending on the direction.
 */
package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.AppInboxMessageCta
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessageCtaUi

class AppInboxMessageCtaMapper(
    private val appInboxDestinationEnumMapper: AppInboxDestinationMapper,
) {
    fun toEntity(appInboxMessageCta: AppInboxMessageCtaUi): AppInboxMessageCta {
        // Positional arguments in the order CTA text, destination, button text, event; toUi uses
        // the same order.
        return AppInboxMessageCta(
            appInboxMessageCta.ctaText,
            appInboxDestinationEnumMapper.toCoreDestination(appInboxMessageCta.appInboxDestinationEnum),
            appInboxMessageCta.buttonText,
            appInboxMessageCta.event,
        )
    }

    fun toUi(appInboxMessageCta: AppInboxMessageCta): AppInboxMessageCtaUi {
        return AppInboxMessageCtaUi(
            appInboxMessageCta.ctaText,
            appInboxDestinationEnumMapper.toUiDestination(appInboxMessageCta.appInboxDestinationEnum),
            appInboxMessageCta.buttonText,
            appInboxMessageCta.event,
        )
    }
}
