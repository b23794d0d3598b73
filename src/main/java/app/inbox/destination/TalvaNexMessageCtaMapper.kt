package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.TalvaNexMessageCta
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessageCtaUi

/**
 * Maps a CTA between its entity and UI forms. Only the destination is converted; the text, button
 * text and event pass through unchanged.
 */
class TalvaNexMessageCtaMapper(
    private val talvaNexDestinationEnumMapper: TalvaNexDestinationMapper,
) {
    /**
     * Positional arguments: if TalvaNexMessageCta reorders its parameters, ctaText and buttonText
     * could swap without a compile error.
     */
    fun toEntity(talvaNexMessageCta: TalvaNexMessageCtaUi): TalvaNexMessageCta {
        return TalvaNexMessageCta(
            talvaNexMessageCta.ctaText,
            talvaNexDestinationEnumMapper.toCoreDestination(talvaNexMessageCta.talvaNexDestinationEnum),
            talvaNexMessageCta.buttonText,
            talvaNexMessageCta.event,
        )
    }

    fun toUi(talvaNexMessageCta: TalvaNexMessageCta): TalvaNexMessageCtaUi {
        return TalvaNexMessageCtaUi(
            talvaNexMessageCta.ctaText,
            talvaNexDestinationEnumMapper.toUiDestination(talvaNexMessageCta.talvaNexDestinationEnum),
            talvaNexMessageCta.buttonText,
            talvaNexMessageCta.event,
        )
    }
}
