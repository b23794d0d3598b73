/*
 * Builds one notification row for comment events in a FlexibleAdapter list. On each bind it shows
 * either a single comment with its author's avatar or a two-comment preview with a "+N" count,
 * fills the title and elapsed time, and wires click listeners. Each click marks the event read
 * once and then forwards to the click handler. The primary constructor leaves header, handler and
 * credentials null, so clicks on such an item only mark it read. The secondary constructor
 * supplies them, and ISectionable lets the adapter group the item under a header.
 */
package com.selrobex.android.features.feature_community.ui

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.NotificationItemRef
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.JournalEntryComment
import com.selrobex.android.gallery.CircleRemoteImageView
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import eu.davidea.viewholders.FlexibleViewHolder
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class NotificationCommentsSimpleItem(
    private val event: NotificationItemRef,
    private val coroutineScope: CoroutineScope
) : AbstractFlexibleItem<NotificationCommentsSimpleItem.ViewHolder>(),
    ISectionable<NotificationCommentsSimpleItem.ViewHolder, NotificationHeaderItem>,
    Serializable {

    companion object {
        /**
         * Number of comments previewed in the multi-comment layout; any extra entries are counted
         * in the "+N" label, so 5 comments show two and "+ 3".
         */
        private const val TOTAL_VISIBLE_COMMENT = 2
    }

    private var header: NotificationHeaderItem? = null
    /**
     * When null, clicks still mark the row read but nothing is forwarded.
     */
    private var clickHandler: NotificationClickHandler? = null
    private var credentials: Credentials? = null

    constructor(
        event: NotificationItemRef,
        header: NotificationHeaderItem,
        clickHandler: NotificationClickHandler,
        credentials: Credentials,
        coroutineScope: CoroutineScope
    ) : this(event, coroutineScope) {
        this.header = header
        this.clickHandler = clickHandler
        this.credentials = credentials
    }

    /**
     * Equal to an item of the same event, matching hashCode.
     */
    override fun equals(other: Any?): Boolean = other is NotificationCommentsSimpleItem && other.event == event

    /**
     * Hashes the event alone, consistent with equals, so two items built for the same event
     * collide in hash-based lookups as equal items.
     */
    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun getLayoutRes(): Int {
        return LayoutIds.notificationCommentsSimpleItem
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): NotificationCommentsSimpleItem.ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val context = holder.rowView.context
        holder.rowView.apply {
            // Views are recycled, so the activated state is reset from the event's read flag on
            // every bind.
            isActivated = event.read
            setOnClickListener {
                setRowActivated(holder.rowView, event)
                clickHandler?.handleNotificationPrimary(event.toItemId)
            }
        }
        val eventData = event.eventData
        // Only exactly one entry selects the single layout; any other size takes the preview path,
        // which reads entries 0 and 1 and so needs at least two.
        val rawComment = eventData.size == 1
        holder.titleText.text = String.format(
            context.getString(if (rawComment) StringIds.singleCommentTitleFormat else StringIds.multipleCommentsTitleFormat),
            event.username
        )
        val singleAuthor = holder.singleAuthorText
        val singleComment = holder.singleCommentText
        val singleCommentRow = holder.singleCommentRow
        val avatar = holder.avatarImage

        val firstAuthor = holder.firstAuthorText
        val secondAuthor = holder.secondAuthorText
        val firstComment = holder.firstCommentText
        val secondComment = holder.secondCommentText

        // Every visibility is set both ways on each bind because a recycled holder may still show
        // the other layout.
        singleAuthor.visibility = if (rawComment) View.VISIBLE else View.GONE
        singleComment.visibility = if (rawComment) View.VISIBLE else View.GONE
        singleCommentRow.visibility = if (rawComment) View.VISIBLE else View.GONE

        val moreCountText = holder.moreCountText
        moreCountText.visibility = if (rawComment) View.GONE else View.VISIBLE
        firstAuthor.visibility = if (rawComment) View.GONE else View.VISIBLE
        secondAuthor.visibility = if (rawComment) View.GONE else View.VISIBLE
        firstComment.visibility = if (rawComment) View.GONE else View.VISIBLE
        secondComment.visibility = if (rawComment) View.GONE else View.VISIBLE
        // A single comment is shown in full with its author's avatar; otherwise the first two are listed
        val utcDate =
            if (rawComment) {
                // Every entry must be a JournalEntryComment, or the cast throws.
                val singleCommentEventData = eventData[0] as JournalEntryComment
                val singleUtcDate = singleCommentEventData.utcDate.toString()
                singleAuthor.text = singleCommentEventData.username
                singleComment.text = singleCommentEventData.journalEntryComment
                // The comment row has its own listener, so tapping it opens the commenter via
                // handleNotificationWithUser instead of the row's primary action; both still mark
                // the event read first.
                singleCommentRow.setOnClickListener {
                    setRowActivated(holder.rowView, event)
                    clickHandler?.handleNotificationWithUser(
                        singleCommentEventData.userId,
                        singleCommentEventData.username.toString()
                    )
                }
                // launch returns at once, so binding does not wait for the image log; the map
                // carries the commenter's userId, and null URL or name become empty strings.
                coroutineScope.launch {
                    val referenceMap = HashMap<String, String?>()
                    referenceMap["userId"] = singleCommentEventData.userId.toString()
                    Logger.logIncompleteImage(
                        context,
                        "NotificationCommentsSimpleItem",
                        singleCommentEventData.userImageUrl ?: "",
                        "",
                        "",
                        singleCommentEventData.username ?: "",
                        referenceMap
                    )
                }
                // Clearing the image and resetting the loaded flag before setting the new URI
                // keeps a recycled view from showing the previous row's avatar while the new one
                // loads.
                avatar.setImageResource(android.R.color.transparent)
                avatar.setImgLoaded(false)
                avatar.samplingSize = 40
                avatar.setRemoteURI(singleCommentEventData.userImageUrl)
                avatar.setLocalURI(null)
                avatar.startLoad(context)

                singleUtcDate
            } else {
                // Recomputes the visibility set at 105: 2 comments hide the label, 4 show "+ 2".
                if (eventData.size > TOTAL_VISIBLE_COMMENT) {
                    moreCountText.visibility = View.VISIBLE
                    moreCountText.text = "+ ${eventData.size - TOTAL_VISIBLE_COMMENT}"
                } else {
                    moreCountText.visibility = View.GONE
                }

                var comment: JournalEntryComment?
                comment = eventData[0] as JournalEntryComment
                // The row's time comes from the first entry; the second entry's date is not used.
                val firstUtcDate = comment.utcDate.toString()
                firstAuthor.text = comment.username
                firstComment.text = comment.journalEntryComment

                comment = eventData[1] as JournalEntryComment
                secondAuthor.text = comment.username
                secondComment.text = comment.journalEntryComment

                firstUtcDate
            }
        // Elapsed time is measured from the chosen comment date to the current UTC time.
        holder.timeText.text = Utils.getElapsedTimeText(context, Utils.getUtcNowCalendar(), utcDate)
    }

    /**
     * Acts only on the first activation: it sets the view activated, flips the shared event's read
     * flag in place and broadcasts one notifications-updated event. Later clicks find the view
     * already activated and skip the broadcast, so repeated taps never rebroadcast.
     */
    private fun setRowActivated(viewHolder: View, event: ItemEvent) {
        if (!viewHolder.isActivated) {
            viewHolder.isActivated = true
            event.read = true
            BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(viewHolder.context)
        }
    }

    override fun getHeader(): NotificationHeaderItem? {
        return header
    }

    /**
     * Called by the adapter when it assigns this item to a section; it replaces any header given
     * to the constructor.
     */
    override fun setHeader(header: NotificationHeaderItem) {
        this.header = header
    }

    /**
     * Looks up every child view once when the holder is created so binds reuse them; each id must
     * exist in the layout, because a missing view fails the non-null assignment.
     */
    class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : FlexibleViewHolder(view, adapter) {

        val rowView: View = view.findViewById(ViewIds.notificationRow)
        val titleText: TextView = view.findViewById(ViewIds.notificationTitle)
        val timeText: TextView = view.findViewById(ViewIds.notificationTime)
        val singleAuthorText: TextView = view.findViewById(ViewIds.singleCommentAuthor)
        val singleCommentText: TextView = view.findViewById(ViewIds.singleCommentText)
        val singleCommentRow: View = view.findViewById(ViewIds.singleCommentRow)
        val avatarImage: CircleRemoteImageView = view.findViewById(ViewIds.singleCommentAvatar)

        val firstAuthorText: TextView = view.findViewById(ViewIds.firstCommentAuthor)
        val firstCommentText: TextView = view.findViewById(ViewIds.firstCommentText)
        val secondAuthorText: TextView = view.findViewById(ViewIds.secondCommentAuthor)
        val secondCommentText: TextView = view.findViewById(ViewIds.secondCommentText)
        val moreCountText: TextView = view.findViewById(ViewIds.moreCommentsCount)
    }
}
