/*
 * Shows the new-comments notification screen. It supplies BaseNotificationFragment with its title,
 * subtitle, icon and log tag. Its events come from the comments container of the shared
 * NotificationItemCollections instance. For each event, bindItem loads the user's credentials and
 * builds a NotificationCommentsSimpleItem from them. When no credentials are loaded, the event
 * gets no item.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.EventContainer
import com.selrobex.android.cores.core_entity.domain.NotificationItemRef
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationCommentsSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class NotificationNewCommentsFragment : BaseNotificationFragment(CommunityScreenType.notificationNewComments) {

    companion object {
        private const val NOTIFICATION_TYPE = "notifications_comments"
    }

    override fun getScreenTitle(): String {
        return getString(StringIds.notificationNewCommentsTitle)
    }

    override fun getIconResId(): Int {
        return DrawableIds.notificationNewCommentsIcon
    }

    override fun getSubtitle2(): String? {
        return getString(StringIds.notificationNewCommentsSubtitle)
    }

    override fun getLogTag(): String {
        return "NotificationNewCommentsFragment"
    }

    /**
     * Returns whatever the shared collection holds for comments, which may be null.
     */
    override fun loadNotifications(context: Context): EventContainer? {
        return NotificationItemCollections.getOrCreateInstance(context).comments
    }

    /**
     * Adds at most one item to localItems for the given event. The event must be a
     * NotificationItemRef, or the cast below throws ClassCastException.
     */
    override fun bindItem(
        header: NotificationHeaderItem,
        localItems: ArrayList<IFlexible<*>>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // requireContext throws IllegalStateException if the fragment is not attached. runBlocking
        // holds the calling thread until the load returns.
        var credentials: Credentials? = null
        // The load finishes before the item is built.
        credentials = runBlocking { Credentials.load(requireContext()) }
        // Credentials are used once the load has finished
        credentials?.let { loadedCredentials ->
            localItems.add(
                NotificationCommentsSimpleItem(
                    eachEvent as NotificationItemRef, header, clickHandler, loadedCredentials, this
                )
            )
        }
    }
}
