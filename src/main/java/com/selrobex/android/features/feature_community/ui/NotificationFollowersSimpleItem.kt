/*
 * Binds one follower notification into a FlexibleAdapter list row. The item wraps a
 * NotificationItemFollowersEvent, reads its first event-data entry and fills the time, action,
 * name and avatar views of its FollowersViewHolder. The row's activated state mirrors the event's
 * read flag. A click marks the row read, broadcasts a notifications update through
 * BroadcastSupportHolder, and then passes the user's id and name to the optional
 * NotificationClickHandler. Image logging runs in a coroutine on the supplied scope, items compare
 * equal by their event, and the optional header places the row under a NotificationHeaderItem
 * section.
 */
package com.selrobex.android.features.feature_community.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemFollowersEvent
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class NotificationFollowersSimpleItem(
    private val event: NotificationItemFollowersEvent,
    private val coroutineScope: CoroutineScope,
) : AbstractFlexibleItem<NotificationFollowersSimpleItem.FollowersViewHolder>(),
    ISectionable<NotificationFollowersSimpleItem.FollowersViewHolder, NotificationHeaderItem>, Serializable {
    
    /**
     * Full constructor for a row that sits in a section and reacts to clicks; the primary
     * constructor leaves header and clickHandler null, so a click then only marks the row read.
     */
    constructor(
        event: NotificationItemFollowersEvent,
        header: NotificationHeaderItem,
        clickHandler: NotificationClickHandler,
        coroutineScope: CoroutineScope
    ) : this(event, coroutineScope) {
        this.header = header
        this.clickHandler = clickHandler
    }

    /**
     * These initializers run as part of the primary constructor, before the secondary
     * constructor's body, so the values assigned there are not reset to null.
     */
    private var header: NotificationHeaderItem? = null
    private var clickHandler: NotificationClickHandler? = null

    /**
     * Acts only while the view is not yet activated: it sets the view state and the event's read
     * flag together and broadcasts once, so repeated clicks on an already read row send no further
     * broadcasts.
     */
    private fun setRowActivated(viewHolder: View, event: ItemEvent){
        if(!viewHolder.isActivated) {
            viewHolder.isActivated = true
            event.read = true
            val bp = BroadcastSupportHolder.broadcastSupport
            bp.let {
                it.broadcastNotificationsUpdated(viewHolder.context)
            }
        }

    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>>,
        holder: FollowersViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder.rootView
        // Assigned on every bind because a recycled row view keeps the activated state of the item
        // it showed before.
        val isActivated = event.read
        // Only the first entry is shown, so eventData must hold at least one element.
        val followersEventData = event.eventData[0]
        val context = viewHolder.context

        viewHolder.isActivated = isActivated
        viewHolder.setOnClickListener {
            setRowActivated(viewHolder, event)
            clickHandler?.handleNotificationWithUser(followersEventData.userId, followersEventData.username.toString())
        }

        val time = Utils.getElapsedTimeText(context, Utils.getUtcNowCalendar(), followersEventData.utcDate.toString())
        holder.timeText.text = time

        val isRequest = event.isRequested

        // isRequested selects the pending-request wording over the plain follow wording.
        val actionResId = if (isRequest) StringIds.followersRequestedAction else StringIds.followersAction

        val action = context.getString(actionResId)
        holder.actionText.text = action
        holder.nameText.text = followersEventData.username

        // Launched without waiting, so binding does not block on logging; a null URL or username
        // is passed as an empty string.
        coroutineScope.launch {
            Logger.logIncompleteImage(
                context,
                "NotificationFollowersSimpleItem",
                followersEventData.userImageUrl ?: "",
                "",
                "",
                followersEventData.username ?: "",
                hashMapOf<String, String?>(
                    "UserId" to followersEventData.userId.toString()
                )
            )
        }

        val avatar = holder.avatarView
        // Clears any image left by a previously bound item before the new remote URI is set and
        // loading starts.
        avatar.setImageResource(android.R.color.transparent)
        avatar.setImgLoaded(false)
        avatar.samplingSize = 40
        avatar.setRemoteURI(followersEventData.userImageUrl)
        avatar.setLocalURI(null)
        avatar.startLoad(context)
    }

    override fun getLayoutRes(): Int {
        return LayoutIds.notificationFollowersItem
    }

    /**
     * hashCode and equals both delegate to event, so two items wrapping equal events count as the
     * same adapter item.
     */
    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is NotificationFollowersSimpleItem && event == other.event
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>>
    ): FollowersViewHolder {
        return FollowersViewHolder(view, adapter)
    }

    override fun getHeader(): NotificationHeaderItem? {
        return header
    }

    override fun setHeader(header: NotificationHeaderItem) {
        this.header = header
    }

    class FollowersViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        val rootView: View = view.findViewById(ViewIds.followersRow)
        val timeText: TextView = view.findViewById(ViewIds.followersTime)
        val actionText: TextView = view.findViewById(ViewIds.followersAction)
        val nameText: TextView = view.findViewById(ViewIds.followersName)
        val avatarView: CircleRemoteImageView = view.findViewById(ViewIds.followersAvatar)
    }
}
