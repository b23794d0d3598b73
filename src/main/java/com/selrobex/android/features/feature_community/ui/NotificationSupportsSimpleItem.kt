/*
 * Binds one support notification into a FlexibleAdapter list row from a
 * FeedItemSupporterCollection. The first supporter supplies the name and time, and the supporter
 * count selects the summary text and which of the three avatar slots are filled. bindViewHolder
 * works out up to three image URLs and hands them to setUserImages, which hides empty slots and
 * loads the rest. Both the whole row and a separate clickable area mark the collection read and
 * broadcast an update, then call the optional NotificationClickHandler with the target item id on
 * its secondary or tertiary path. Image URLs are logged in a coroutine on the supplied scope.
 */
package com.selrobex.android.features.feature_community.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.domain.FeedItemSupporterCollection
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
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class NotificationSupportsSimpleItem(
    private val event: FeedItemSupporterCollection,
    private val coroutineScope: CoroutineScope,
) : AbstractFlexibleItem<NotificationSupportsSimpleItem.SupportsViewHolder>(),
    ISectionable<NotificationSupportsSimpleItem.SupportsViewHolder, NotificationHeaderItem>, Serializable {

    /**
     * Full constructor for a row inside a section with click handling; with the primary
     * constructor, header and handler stay null and clicks only mark the row read.
     */
    constructor(event: FeedItemSupporterCollection,
                header: NotificationHeaderItem,
                clickHandler: NotificationClickHandler,
                coroutineScope: CoroutineScope): this(event, coroutineScope){
        this.header = header
        this.clickHandler = clickHandler
    }

    private var header: NotificationHeaderItem? = null
    private var clickHandler: NotificationClickHandler? = null

    /**
     * Acts only while the row is not activated, setting the view state and the read flag together
     * so that at most one broadcast follows per unread row.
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

    /**
     * A null or empty URL hides its slot with GONE, so the slot collapses instead of showing a
     * blank circle. Each shown slot is cleared to transparent before loading, so a recycled view
     * does not keep the previous row's avatar.
     */
    private fun setUserImages(
        context: Context,
        imageView1: CircleRemoteImageView,
        imageView2: CircleRemoteImageView,
        imageView3: CircleRemoteImageView,
        userImageUrl1: String?,
        userImageUrl2: String?,
        userImageUrl3: String?
    ){
        val emptyIndex1 = TextUtils.isEmpty(userImageUrl1)
        val emptyIndex2 = TextUtils.isEmpty(userImageUrl2)
        val emptyIndex3 = TextUtils.isEmpty(userImageUrl3)

        val visibility1 = if(emptyIndex1) View.GONE else View.VISIBLE
        val visibility2 = if(emptyIndex2) View.GONE else View.VISIBLE
        val visibility3 = if(emptyIndex3) View.GONE else View.VISIBLE

        imageView1.visibility = visibility1
        imageView2.visibility = visibility2
        imageView3.visibility = visibility3

        if (!emptyIndex1) {
            imageView1.setImageResource(android.R.color.transparent)
            imageView1.setImgLoaded(false)
            imageView1.samplingSize = 40
            imageView1.setRemoteURI(userImageUrl1)
            imageView1.setLocalURI(null)
            imageView1.startLoad(context)
        }

        if (!emptyIndex2) {
            imageView2.setImageResource(android.R.color.transparent)
            imageView2.setImgLoaded(false)
            imageView2.samplingSize = 40
            imageView2.setRemoteURI(userImageUrl2)
            imageView2.setLocalURI(null)
            imageView2.startLoad(context)
        }

        if(!emptyIndex3) {
            // With the first two images shown, the third slot gets a fixed placeholder instead of an avatar
            if(!emptyIndex1 && !emptyIndex2)
                imageView3.setImageResource(ColorIds.supportsMoreIndicator)
            else{
                // Reached when slot 1 or slot 2 is empty, so slot 3 loads its own URL; with a
                // single supporter, this is the only slot used.
                imageView3.setImageResource(android.R.color.transparent)
                imageView3.setImgLoaded(false)
                imageView3.samplingSize = 40
                imageView3.setRemoteURI(userImageUrl3)
                imageView3.setLocalURI(null)
                imageView3.startLoad(context)
            }
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>>,
        holder: SupportsViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder.rootView
        val context = viewHolder.context
        // The activated state mirrors the read flag on every bind, since recycled views keep the
        // previous item's state.
        val isActivated = event.read
        val toItemId = event.toItemId


        viewHolder.isActivated = isActivated

        // Row clicks and clickable-area clicks both mark the row read first, then go to different
        // handler paths with the same toItemId.
        viewHolder.setOnClickListener {
            setRowActivated(viewHolder, event)
            clickHandler?.handleNotificationSecondary(toItemId)
        }

        val events = event.eventData
        val userCount = events.size

        holder.clickableArea.setOnClickListener {
            setRowActivated(viewHolder, event)
            clickHandler?.handleNotificationTertiary(toItemId)
        }

        // The first supporter supplies the name and date shown, so eventData must not be empty.
        val eventData = events[0]
        val utcDate = eventData.utcDate
        val title = eventData.username

        val summary: String
        var imageUrl1: String? = null
        var imageUrl2: String? = null
        var imageUrl3: String? = null

        // Slots fill from the right: one supporter uses slot 3, two use slots 2 and 3, and more
        // use all three. With 5 supporters, for example, the summary is formatted with 4 and slots
        // 1 and 2 load the first two avatars. If both of those URLs are present, slot 3 shows the
        // more indicator instead of the third supporter's image.
        if (userCount == 1) {
            summary = context.getString(StringIds.supportsSummarySingle)
            imageUrl3 = events[0].userImageUrl
        } else if (userCount == 2) {
            summary = context.getString(StringIds.supportsSummaryPair)
            imageUrl2 = events[0].userImageUrl
            imageUrl3 = events[1].userImageUrl

        } else if (userCount > 2) {
            val text = context.getString(StringIds.supportsSummaryMany)
            // The string resource serves as a format pattern, and userCount - 1 counts the
            // supporters besides the first one, whose name is shown.
            summary = String.format(text, (userCount - 1).toString())

            imageUrl1 = events[0].userImageUrl
            imageUrl2 = events[1].userImageUrl
            imageUrl3 = events[2].userImageUrl
        } else {
            summary = ""
        }

        // Launched without awaiting; the three URLs are sent with nulls replaced by empty strings,
        // together with toItemId and the title.
        coroutineScope.launch {
            Logger.logIncompleteImages(
                context,
                "NotificationSupportsSimpleItem",
                arrayOf(imageUrl1 ?: "",
                    imageUrl2 ?: "",
                    imageUrl3 ?: ""),
                toItemId.toString(),
                "",
                title ?: ""
            )
        }

        setUserImages(
            context,
            holder.avatar1,
            holder.avatar2,
            holder.avatar3,
            imageUrl1,
            imageUrl2,
            imageUrl3)

        val time = Utils.getElapsedTimeText(context, Utils.getUtcNowCalendar(), utcDate.toString())
        holder.timeText.text = time
        holder.nameText.text = title
        holder.summaryText.text = summary
    }

    override fun getLayoutRes(): Int {
        return LayoutIds.notificationSupportsItem
    }

    /**
     * Equality and hashing both go through event, so items wrapping equal collections count as the
     * same adapter item.
     */
    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is NotificationSupportsSimpleItem && other.event == event
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>>,
    ): SupportsViewHolder {
        return SupportsViewHolder(view, adapter)
    }

    override fun getHeader(): NotificationHeaderItem? {
        return header
    }

    override fun setHeader(header: NotificationHeaderItem) {
        this.header = header
    }

    /**
     * Looks up the row's views once per holder; setUserImages receives the three avatar slots in
     * this order.
     */
    class SupportsViewHolder(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        val rootView: View = view.findViewById(ViewIds.supportsRow)
        private val overlayView: View = view.findViewById(ViewIds.supportsOverlay)
        val timeText: TextView = view.findViewById(ViewIds.supportsTime)
        val nameText: TextView = view.findViewById(ViewIds.supportsName)
        val summaryText: TextView = view.findViewById(ViewIds.supportsSummary)
        val clickableArea: View = view.findViewById(ViewIds.supportsClickableArea)
        val avatar1: CircleRemoteImageView = view.findViewById(ViewIds.supportsAvatar1)
        val avatar2: CircleRemoteImageView = view.findViewById(ViewIds.supportsAvatar2)
        val avatar3: CircleRemoteImageView = view.findViewById(ViewIds.supportsAvatar3)
    }
}
