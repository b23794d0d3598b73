package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.TalvaNexMessageMeta
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessageMetaUi

/**
 * Has no dependencies. It copies category, timeStamp and expirationDate both ways without
 * conversion.
 */
class TalvaNexMessageMetaMapper {
    fun toEntity(talvaNexMessageMeta: TalvaNexMessageMetaUi): TalvaNexMessageMeta {
        return TalvaNexMessageMeta(
            talvaNexMessageMeta.category,
            talvaNexMessageMeta.timeStamp,
            talvaNexMessageMeta.expirationDate,
        )
    }

    fun toUi(talvaNexMessageMeta: TalvaNexMessageMeta): TalvaNexMessageMetaUi {
        return TalvaNexMessageMetaUi(
            talvaNexMessageMeta.category,
            talvaNexMessageMeta.timeStamp,
            talvaNexMessageMeta.expirationDate,
        )
    }
}
