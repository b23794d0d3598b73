package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.TalvaNexMessageBody
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessageBodyUi

/**
 * Converts a message body between its entity and UI forms. Cta and meta go through their own
 * mappers; the HTML body is copied unchanged.
 */
class TalvaNexMessageBodyMapper(
    private val talvaNexMessageCtaMapper: TalvaNexMessageCtaMapper,
    private val talvaNexMessageMetaMapper: TalvaNexMessageMetaMapper,
) {
    /**
     * Arguments are positional, so they must follow the constructor's parameter order. A reordered
     * constructor could silently swap fields of the same type.
     */
    fun toEntity(talvaNexMessageBody: TalvaNexMessageBodyUi): TalvaNexMessageBody {
        return TalvaNexMessageBody(
            talvaNexMessageCtaMapper.toEntity(talvaNexMessageBody.cta),
            talvaNexMessageMetaMapper.toEntity(talvaNexMessageBody.meta),
            talvaNexMessageBody.messageBodyHtml,
        )
    }

    fun toUi(talvaNexMessageBody: TalvaNexMessageBody): TalvaNexMessageBodyUi {
        return TalvaNexMessageBodyUi(
            talvaNexMessageCtaMapper.toUi(talvaNexMessageBody.cta),
            talvaNexMessageMetaMapper.toUi(talvaNexMessageBody.meta),
            talvaNexMessageBody.messageBodyHtml,
        )
    }
}
