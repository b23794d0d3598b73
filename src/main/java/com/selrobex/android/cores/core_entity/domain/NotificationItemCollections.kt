/*
 * Holds locally stored notification lists for followers, comments and supports, and merges newer
 * entries fetched from a server into them. loadFromServer sends the current max ids and builds a
 * fresh instance from the response. appendItemCollections then splits each incoming item into
 * per-date groups and inserts them into the local lists in date order. clearOldItem drops stale
 * and blocked-user entries, refreshTrayStatusValue recomputes the Empty/Unread/Read statuses, and
 * the result is saved. The three lists are mapped to stored elements, and one shared instance
 * lives in the companion object until clearInstance or deleteFile resets it.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationItemCollections : BaseDomainObject() {
    /**
     * Set lazily by getNewFeatures; appendItemCollections and the element mappings never touch it.
     */
    var features: NotificationItemFeatures? = null
    var followers: NotificationFollowersEventsList? = null
    var comments: NotificationItemComments? = null
    var supports: NotificationEventsList? = null

    /**
     * Derived from the badge flag in refreshTrayStatusValue; hasUnreadNotification reads the badge
     * flag directly instead of this field.
     */
    var notificationStatus: NotificationTrayStatus? = null
    /**
     * These three statuses are only as current as the last refreshTrayStatusValue call.
     */
    var followersStatus: NotificationTrayStatus? = null
    var commentsStatus: NotificationTrayStatus? = null
    var supportsStatus: NotificationTrayStatus? = null

    private fun insertItemGroup(
        events: ArrayList<ItemEvent>,
        item: ItemEvent,
        isFollower: Boolean,
        blockedUserIds: List<Long>
    ) {
        // Groups built from item, newest-first by position, each a duplicate of item holding
        // sub-events that share one date int.
        val dateList = ArrayList<ItemEvent>()
        var firstCommentDateInt = Int.MIN_VALUE
        var finalEvent: ItemEvent? = null
        var eventDate: String?
        var finalDateInt: Int?
        var userName: String?
        for (i in item.eventData.size - 1 downTo 0) {
            val subEvent = item.eventData[i]
            if (blockedUserIds.contains(subEvent.userId)) {
                //it is from the ignore list
                continue
            }

            eventDate = subEvent.utcDate
            finalDateInt = if (eventDate != null) GeneralUtilsHolder.generalUtils.utcDateStringToDateInt(
                eventDate
            ) else null
            userName = subEvent.username
            LoggerHolder.logger.debug(
                TAG, "DA is inspecting comment date int: "
                        + finalDateInt + ", userName: " + userName
            )

            // A sub-event with no date always opens its own group and leaves firstCommentDateInt
            // unchanged, so the next dated sub-event is compared with the older date.
            if (firstCommentDateInt == Int.MIN_VALUE || finalDateInt == null
                || firstCommentDateInt != finalDateInt!!
            ) {
                //new group
                finalEvent = item.duplicate()
                if (finalDateInt != null) {
                    firstCommentDateInt = finalDateInt!!
                }

                if (finalEvent != null) dateList.add(0, finalEvent)
            }
            if (finalEvent != null) finalEvent.eventData.add(0, subEvent)
        }
        var event: UserProfile
        var pos2: Int
        var pos1: Int
        var event2: UserProfile
        var dInt2: Int?
        for (dateEvent in dateList) {
            event = dateEvent.eventData.get(0)
            eventDate = event.utcDate
            finalDateInt = if (eventDate != null) GeneralUtilsHolder.generalUtils.utcDateStringToDateInt(
                eventDate
            ) else null
            pos1 = -1
            pos2 = Int.MIN_VALUE
            for (j in events.indices) {
                event2 = events[j].eventData.get(0)
                eventDate = event2.utcDate
                dInt2 = if (eventDate != null) GeneralUtilsHolder.generalUtils.utcDateStringToDateInt(
                    eventDate
                ) else null
                // Existing entries with no date count as 0. A group with no date never matches and
                // is appended at the end.
                if (finalDateInt != null
                    && finalDateInt >= (dInt2 ?: 0)
                ) {
                    // pos1 is only set at the same index as pos2, so a replacement happens only
                    // when the first not-newer entry is from the same user.
                    if (isFollower && event.userId == event2.userId) {
                        //put later action of the same user on top
                        pos1 = j
                    }
                    pos2 = j
                }
                // pos2 starts at Int.MIN_VALUE, so the loop stops at the first match. With
                // existing dates [9,6,3] and a group dated 6, the match is index 1 and the group
                // goes in front of the existing 6.
                if (pos2 >= 0) break
            }
            if (pos1 < 0) {
                if (pos2 < 0) {
                    events.add(dateEvent)
                } else {
                    events.add(pos2, dateEvent)
                }
            } else {
                events.set(pos1, dateEvent)
            }
        }
    }

    /**
     * Prunes one list in place with iterators, so removals during the walk are allowed.
     */
    private suspend fun clearOldEvent(eventContainer: EventContainer, context: Context) {

        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val blockedUserIds = utilityHelper.getReportedNewsFeedUserIds(context)
        val itemIterator = eventContainer.events.iterator()
        while (itemIterator.hasNext()) {
            val itemEvent = itemIterator.next()
            val eventsList = itemEvent.eventData
            if (eventsList.size <= 0) {
                // remove empty items
                itemIterator.remove()
                continue
            }

            // Whole items are dropped by owner only when they are NotificationItemRef; other item
            // types are filtered sub-event by sub-event below.
            if (itemEvent is NotificationItemRef && blockedUserIds.contains(itemEvent.userId)) {
                //it is from the ignore list
                itemIterator.remove()
                continue
            }

            val eventIterator = eventsList.iterator()
            while (eventIterator.hasNext()) {
                val subEvent = eventIterator.next()
                val eventDateInt: Int =
                    if (subEvent.utcDate != null && "null" != subEvent.utcDate) {
                        GeneralUtilsHolder.generalUtils.utcDateStringToDateInt(subEvent.utcDate.toString())
                    } else {
                        0
                    }

                // if we have an older event, remove it
                val dateDiff: Int =
                    GeneralUtilsHolder.generalUtils.todayDateInt - eventDateInt
                // With todayDateInt 100, a sub-event dated 92 gives 8 and is removed, while 93
                // gives 7 and is kept.
                if (dateDiff > 7) {
                    eventIterator.remove()
                } else if (blockedUserIds.contains(subEvent.userId)) {
                    //it is from the ignore list
                    eventIterator.remove()
                }
            }
            // An item whose sub-events were all pruned is removed as well.
            if (eventsList.size <= 0) {
                // remove empty items
                itemIterator.remove()
            }
        }
    }

    /**
     * Merges the lists of a freshly fetched instance into this one. Only the lists present in the
     * incoming object are touched, and a missing local list is created first.
     */
    suspend fun appendItemCollections(
        itemCollections: NotificationItemCollections,
        context: Context
    ) {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val blockedUserIds = utilityHelper.getReportedNewsFeedUserIds(context)
        var count: Int
        var item: ItemEvent
        if (itemCollections.followers != null) {
            if (followers == null) {
                followers = NotificationFollowersEventsList()
            }
            // The incoming max ids replace the local ones and become the cursors for the next
            // fetch.
            followers!!.maxId = itemCollections.followers!!.maxId
            followers!!.setMaxId2(itemCollections.followers!!.getMaxId2())
            // Marking the list unviewed makes refreshTrayStatusValue report Unread whenever the
            // list is not empty.
            followers!!.viewed = false

            count = itemCollections.followers!!.events.size
            // Incoming items are fed from last to first; each one is split and placed by date, so
            // the final order comes from the insertion rule rather than the feed order.
            for (i in count - 1 downTo 0) {
                item = itemCollections.followers!!.events.get(i)
                insertItemGroup(followers!!.events, item, true, blockedUserIds)
            }
        }
        if (itemCollections.comments != null) {
            if (comments == null) {
                comments = NotificationItemComments()
            }
            comments!!.maxId = itemCollections.comments!!.maxId
            comments!!.viewed = false

            count = itemCollections.comments!!.events.size
            for (i in count - 1 downTo 0) {
                item = itemCollections.comments!!.events.get(i)
                // Only comments skip whole items by a blocked owner here; followers and supports
                // rely on the per-sub-event filter in insertItemGroup.
                if (item is NotificationItemRef
                    && blockedUserIds.contains(item.userId)
                ) {
                    //it is from the ignore list
                    continue
                }
                insertItemGroup(comments!!.events, item, false, blockedUserIds)
            }
        }
        if (itemCollections.supports != null) {
            if (supports == null) {
                supports = NotificationEventsList()
            }
            supports!!.maxId = itemCollections.supports!!.maxId
            supports!!.viewed = false

            count = itemCollections.supports!!.events.size
            for (i in count - 1 downTo 0) {
                item = itemCollections.supports!!.events.get(i)
                insertItemGroup(supports!!.events, item, false, blockedUserIds)
            }
        }
    }

    /**
     * Clears the shared companion instance, whichever object this is called on, so the next
     * getOrCreateInstance builds a new one.
     */
    fun clearInstance() {
        instance = null
    }

    /**
     * Called after merging in loadFromServer, so newly fetched entries older than the cutoff are
     * pruned too.
     */
    suspend fun clearOldItem(context: Context) {
        if (followers != null) {
            clearOldEvent(followers!!, context)
        }
        if (supports != null) {
            clearOldEvent(supports!!, context)
        }
        if (comments != null) {
            clearOldEvent(comments!!, context)
        }
    }

    /**
     * The shared instance is dropped before the stored file is deleted. The result is whatever the
     * store's delete returns, or false if it throws.
     */
    suspend fun deleteFile(context: Context): Boolean {
        clearInstance()
        var resetDone = false
        try {
            return getStoreManager(context).delete()
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }
        return resetDone
    }

    /**
     * Loads the features once and caches them in the field for later calls.
     */
    suspend fun getNewFeatures(context: Context): NotificationItemFeatures? {
        if (features != null) {
            return features
        }
        features = NotificationItemFeatures.getInstance(context)
        return features
    }

    /**
     * Returns true when the badge flag is on or any of the three list statuses is Unread. It
     * negates a value that is true only when the flag is off and no status is Unread.
     */
    suspend fun hasUnreadNotification(context: Context): Boolean {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val hasUnreadFollowers: Boolean = !utilityHelper.getNotificationBadgeOnFlag(context)
                && (NotificationTrayStatus.Unread != followersStatus
                && NotificationTrayStatus.Unread != commentsStatus && NotificationTrayStatus.Unread != supportsStatus)

        return !hasUnreadFollowers
    }

    suspend fun refreshTrayStatusValue(context: Context) {
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        // When a list is null or has no events it is Empty; otherwise it is Read if viewed and
        // Unread if not.
        notificationStatus =
            if (!utilityHelper.getNotificationBadgeOnFlag(context)) NotificationTrayStatus.Read else NotificationTrayStatus.Unread
        var events: ArrayList<*>?
        if (followers != null) {
            events = followers!!.events
            if (events.size > 0) {
                followersStatus =
                    if (followers!!.viewed) NotificationTrayStatus.Read else NotificationTrayStatus.Unread
            } else {
                followersStatus = NotificationTrayStatus.Empty
            }
        } else {
            followersStatus = NotificationTrayStatus.Empty
        }
        if (comments != null) {
            events = comments!!.events
            if (events.size > 0) {
                commentsStatus =
                    if (comments!!.viewed) NotificationTrayStatus.Read else NotificationTrayStatus.Unread
            } else {
                commentsStatus = NotificationTrayStatus.Empty
            }
        } else {
            commentsStatus = NotificationTrayStatus.Empty
        }
        if (supports != null) {
            events = supports!!.events
            if (events.size > 0) {
                supportsStatus =
                    if (supports!!.viewed) NotificationTrayStatus.Read else NotificationTrayStatus.Unread
            } else {
                supportsStatus = NotificationTrayStatus.Empty
            }
        } else {
            supportsStatus = NotificationTrayStatus.Empty
        }
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)

        // Each getElement call replaces the field with a new empty list and returns it, so what
        // gets filled into that object becomes the field's content. findChildren returns the
        // current list, or null when there is none.
        map.add(object : ElementMapping {
            override fun getElementName(): String = "notification1"

            override fun getElement(): XmlElement {
                    followers = NotificationFollowersEventsList()
                    return followers!!
                }

            override fun setElement(value: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return if (followers != null) arrayOf<XmlElement>(followers!!) else null
            }
        })

        map.add(object : ElementMapping {
            override fun getElementName(): String = "notification2"

            override fun getElement(): XmlElement {
                    comments = NotificationItemComments()
                    return comments!!
                }

            override fun setElement(value: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return if (comments != null) arrayOf<XmlElement>(comments!!) else null
            }
        })

        map.add(object : ElementMapping {
            override fun getElementName(): String = "notification3"

            override fun getElement(): XmlElement {
                    supports = NotificationEventsList()
                    return supports!!
                }

            override fun setElement(value: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return if (supports != null) arrayOf<XmlElement>(supports!!) else null
            }
        })
    }

    /**
     * The store name is fixed and does not depend on the context.
     */
    override suspend fun getStoreName(context: Context): String {
        return STORE_NAME
    }

    public override suspend fun isLoggingResponseEnabled(context: Context): Boolean {
        return PushSettings.getPushSettings(context).isLoggingResponse()
    }

    /**
     * Logs the raw response only when the parsed lists fail validateCompleteness and logging is
     * enabled.
     */
    override fun logResponse(ctx: Context, response: String) {
        if (!validateCompleteness() && LoggerHolder.logger.isEnabled()
        ) {
            LoggerHolder.logger.debug(TAG, "DA is inspecting response: $response")
        }
    }

    /**
     * Lists that are absent count as valid, so an instance with no lists is complete.
     */
    override fun validateCompleteness(): Boolean {
        var valid = followers?.validateCompleteness() ?: true

        if (comments != null) {
            valid = valid && comments!!.validateCompleteness()
        }
        if (supports != null) {
            valid = valid && supports!!.validateCompleteness()
        }
        return valid
    }

    enum class NotificationTrayStatus {
        Empty, Unread, Read;

        /**
         * Gives a 1-based rank, Empty 1, Unread 2 and Read 3, which differs from the built-in
         * ordinal values 0, 1 and 2.
         */
        fun getCustomOrdinal(): Int {
            return when (this) {
                Empty -> 1
                Unread -> 2
                Read -> 3
                else -> throw IllegalStateException("illegal notification tray type")
            }
        }

    }

    companion object {
        private const val TAG = "NotificationItemCollections"
        private const val STORE_NAME = "local_notifications"

        /**
         * One shared instance for the process, created by getOrCreateInstance and reset by
         * clearInstance or deleteFile.
         */
        private var instance: NotificationItemCollections? = null

        /**
         * A new instance starts with the overall status Unread and every list Empty until
         * refreshTrayStatusValue runs.
         */
        fun getOrCreateInstance(context: Context): NotificationItemCollections {
            if (instance == null) {
                instance = NotificationItemCollections()
                instance!!.notificationStatus = NotificationTrayStatus.Unread
                instance!!.followersStatus = NotificationTrayStatus.Empty
                instance!!.commentsStatus = NotificationTrayStatus.Empty
                instance!!.supportsStatus = NotificationTrayStatus.Empty
            }
            return instance!!
        }

        /**
         * Builds a separate instance for the response so the local lists are merged rather than
         * overwritten; null headers become an empty array.
         */
        private suspend fun populate(context: Context, headers: ArrayList<Array<String>>?): NotificationItemCollections {
            val instance = NotificationItemCollections()
            instance.populate(
                context, StringResources.v4, headers.orEmpty().toTypedArray()
            )
            return instance
        }

        suspend fun loadFromServer(context: Context, localItemCollections: NotificationItemCollections) {

            // The whole fetch, merge, prune and save sequence runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val parms = ArrayList<Array<String>>()
                val followers = localItemCollections.followers
                if (followers != null) {
                    // A cursor is sent only for lists that exist locally. The followers cursor
                    // joins both ids, so maxId 120 and maxId2 45 are sent as "120|45".
                    parms.add(arrayOf("maxid1", "${followers.maxId}|${followers.getMaxId2()}"))
                }
                val comments = localItemCollections.comments
                if (comments != null) {
                    parms.add(arrayOf("maxid2", comments.maxId.toString()))
                }
                val supports = localItemCollections.supports
                if (supports != null) {
                    parms.add(arrayOf("maxid3", supports.maxId.toString()))
                }

                val itemCollections = populate(context, parms)
                // The order matters: pruning follows the merge so new entries are filtered too,
                // statuses are computed after pruning so emptied lists show Empty, and saving
                // comes last so the stored copy holds the final state.
                localItemCollections.appendItemCollections(itemCollections, context)
                localItemCollections.clearOldItem(context)
                localItemCollections.refreshTrayStatusValue(context)
                localItemCollections.saveToStore(context)

                // The refresh time is recorded only after the save has returned, so a failure
                // earlier in the block leaves the previous time in place.
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
                utilityHelper.saveLastNotificationRefreshTime(context, System.currentTimeMillis())
            }
        }

    }
}
