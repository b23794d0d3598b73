package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessageUi

/**
 * Maps a whole inbox message. Scalar fields are copied as is, and the body is delegated, so
 * toEntity and toUi mirror each other field for field.
 */
class TalvaNexMessageMapper(
    private val talvaNexMessageBodyMapper: TalvaNexMessageBodyMapper,
) {
    /**
     * The order of positional arguments must match the TalvaNexMessage constructor.
     */
    fun toEntity(talvaNexMessage: TalvaNexMessageUi): TalvaNexMessage =
        TalvaNexMessage(
            talvaNexMessage.messageId,
            talvaNexMessage.title,
            talvaNexMessage.subtitle,
            talvaNexMessage.isRead,
            talvaNexMessage.timeStamp,
            talvaNexMessageBodyMapper.toEntity(talvaNexMessage.talvaNexMessageBody),
        )

    fun toUi(talvaNexMessage: TalvaNexMessage): TalvaNexMessageUi =
        TalvaNexMessageUi(
            talvaNexMessage.messageId,
            talvaNexMessage.title,
            talvaNexMessage.subtitle,
            talvaNexMessage.isRead,
            talvaNexMessage.timeStamp,
            talvaNexMessageBodyMapper.toUi(talvaNexMessage.talvaNexMessageBody),
        )

    /**
     * Lets holders supply a ready-built mapper without constructing the body, CTA and meta mapper
     * chain themselves.
     */
    interface TalvaNexMessageMapperProvider {
        fun getMapper(): TalvaNexMessageMapper
    }
}
