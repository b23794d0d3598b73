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
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class NotificationFollowersFragment : BaseNotificationFragment(CommunityScreenType.followersScreen()) {
    override fun getScreenTitle(): String = getString(StringIds.followersTitle)

    override fun bindItem(
        header: NotificationHeaderItem,
        localItems: ArrayList<Any>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // The cast assumes every event in the followers container is a
        // NotificationItemFollowersEvent. Any other ItemEvent type throws ClassCastException here.
        localItems.add(NotificationFollowersSimpleItem(eachEvent as NotificationItemFollowersEvent, header, clickHandler, this))
    }

    override val iconResId: Int get() = DrawableIds.followersIcon
    override val subtitle2: String get() = getString(StringIds.followersSubtitle)
    override val logTag2: String get() = "NotificationNewFollowersFragment"
    /**
     * Returns the followers container from the shared NotificationItemCollections instance for
     * this context.
     */
    override fun loadNotifications(context: Context): EventContainer =
        NotificationItemCollections.getInstance(context).followers

    companion object {
        private const val PAGE_KEY = "notifications_followers"
    }
}
