/*
 * Supplies the supports variant of the notification screen through the same
 * BaseNotificationFragment hooks as the followers screen, with its own title, icon, subtitle and
 * log tag. loadNotifications returns the supports container of the NotificationItemCollections
 * instance for the context. bindItem wraps each event in one NotificationSupportsSimpleItem
 * together with the shared header, the click handler and this fragment.
 */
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
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class NotificationSupportsFragment : BaseNotificationFragment(CommunityScreenType.notificationNewSupports) {
    override fun getScreenTitle(): String = getString(StringIds.supportsTitle)

    override fun bindItem(
        header: NotificationHeaderItem,
        localItems: ArrayList<IFlexible<*>>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // Events here are expected to be FeedItemSupporterCollection; any other ItemEvent makes
        // the cast throw ClassCastException before anything is added.
        localItems.add(NotificationSupportsSimpleItem(eachEvent as FeedItemSupporterCollection, header, clickHandler, this))
    }

    override fun getIconResId(): Int = DrawableIds.supportsIcon
    override fun getSubtitle2(): String? = getString(StringIds.supportsSubtitle)
    override fun getLogTag(): String = "NotificationNewSupportsFragment"
    /**
     * The supports container may be null, as the nullable return type allows.
     */
    override fun loadNotifications(context: Context): EventContainer? =
        NotificationItemCollections.getOrCreateInstance(context).supports

    companion object {
        private const val PAGE_KEY = "notifications_supports"
    }
}
