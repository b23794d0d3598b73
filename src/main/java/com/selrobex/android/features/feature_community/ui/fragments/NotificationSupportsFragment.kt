package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EventContainer
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.domain.FeedItemSupporterCollection
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationSupportsSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class NotificationSupportsFragment : BaseNotificationFragment(CommunityScreenType.supportsScreen()) {
    override fun getScreenTitle(): String = getString(StringIds.supportsTitle)

    override fun bindItem(
        header: NotificationHeaderItem,
        localItems: ArrayList<Any>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // The cast assumes every event in the supports container is a FeedItemSupporterCollection.
        // Any other ItemEvent type throws ClassCastException here.
        localItems.add(NotificationSupportsSimpleItem(eachEvent as FeedItemSupporterCollection, header, clickHandler, this))
    }

    override val iconResId: Int get() = DrawableIds.supportsIcon
    override val subtitle2: String get() = getString(StringIds.supportsSubtitle)
    override val logTag2: String get() = "NotificationNewSupportsFragment"
    /**
     * Returns the supports container from the shared NotificationItemCollections instance for this
     * context.
     */
    override fun loadNotifications(context: Context): EventContainer =
        NotificationItemCollections.getInstance(context).supports

    companion object {
        private const val PAGE_KEY = "notifications_supports"
    }
}
