/*
 * Copies a message's category, timestamp and expiration date between UI and entity form. It has no
 * dependencies and translates nothing, so it is the leaf of the inbox mapping chain.
 */
package app.inbox.destination

import com.selrobex.android.cores.core_entity.model.AppInboxMessageMeta
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessageMetaUi

class AppInboxMessageMetaMapper {
    fun toEntity(appInboxMessageMeta: AppInboxMessageMetaUi): AppInboxMessageMeta {
        return AppInboxMessageMeta(
            appInboxMessageMeta.category,
            appInboxMessageMeta.timeStamp,
            appInboxMessageMeta.expirationDate,
        )
    }

    fun toUi(appInboxMessageMeta: AppInboxMessageMeta): AppInboxMessageMetaUi {
        return AppInboxMessageMetaUi(
            appInboxMessageMeta.category,
            appInboxMessageMeta.timeStamp,
            appInboxMessageMeta.expirationDate,
        )
    }
}
