/*
 * Supplies the followers variant of the notification screen by overriding the hooks of
 * BaseNotificationFragment: screen title, icon, subtitle, log tag, data source and row binding.
 * loadNotifications returns the followers container of the NotificationItemCollections instance
 * for the given context. bindItem turns each event into one NotificationFollowersSimpleItem that
 * carries the shared header, the click handler and this fragment.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EventContainer
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.NotificationItemFollowersEvent
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationFollowersSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class NotificationFollowersFragment : BaseNotificationFragment(CommunityScreenType.notificationNewFollowers) {
    override fun getScreenTitle(): String = getString(StringIds.followersTitle)

    override fun bindItem(
        header: NotificationHeaderItem,
        localItems: ArrayList<IFlexible<*>>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // The cast throws ClassCastException for any event that is not a
        // NotificationItemFollowersEvent; otherwise exactly one row is appended to the caller's
        // list.
        localItems.add(NotificationFollowersSimpleItem(eachEvent as NotificationItemFollowersEvent, header, clickHandler, this))
    }

    override fun getIconResId(): Int = DrawableIds.followersIcon
    override fun getSubtitle2(): String? = getString(StringIds.followersSubtitle)
    override fun getLogTag(): String = "NotificationNewFollowersFragment"
    /**
     * Returns whatever the shared collection holds for followers, which the nullable return type
     * allows to be null.
     */
    override fun loadNotifications(context: Context): EventContainer? =
        NotificationItemCollections.getOrCreateInstance(context).followers

    companion object {
        private const val PAGE_KEY = "notifications_followers"
    }
}
