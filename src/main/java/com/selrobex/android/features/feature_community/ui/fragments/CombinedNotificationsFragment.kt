/*
 * Shows one date-sectioned list of comment, support and follower notifications. When loading
 * finishes, onFinishLoading joins the three event lists from the shared
 * NotificationItemCollections instance. buildItems then walks them in runs of same-day events, and
 * addSimpleItem turns each event into a list item carrying a date header. The items are sorted by
 * header date, newest first, and a FlexibleAdapter shows them in the RecyclerView, or the
 * empty-list layout appears when there are no events. onPause writes the same collections instance
 * back to its store in a coroutine.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.NotificationItemFollowersEvent
import com.selrobex.android.cores.core_entity.domain.UserProfile
import com.selrobex.android.cores.core_entity.domain.NotificationItemRef
import com.selrobex.android.domain.FeedItemSupporterCollection
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationCommentsSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationFollowersSimpleItem
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import com.selrobex.android.features.feature_community.ui.NotificationSupportsSimpleItem
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class CombinedNotificationsFragment : AbstractFragment(CommunityScreenType.combinedNotifications) {
    /**
     * Null until onFinishLoading finds at least one event; the empty case never creates it.
     */
    private var adapter: NotificationsAdapter? = null
    /**
     * Replaced by each non-empty load and passed to the adapter as its item list.
     */
    private var notificationItems: ArrayList<IFlexible<*>> = arrayListOf()

    // Orders items by their section header's UTC date, newest first
    class SectionHeaderComparator : Comparator<Any> {
        // Passes right before left to compareValues, which reverses the natural order so later
        // dates come first; compareValues ranks a null date below any other, so undated items end
        // up last. Each item must be ISectionable with a NotificationHeaderItem header, or these
        // casts throw ClassCastException.
        override fun compare(left: Any?, right: Any?): Int {
            val header1 = (right as ISectionable<*, *>).header as NotificationHeaderItem
            val utcDate1 = header1.utcDate

            val header = (left as ISectionable<*, *>).header as NotificationHeaderItem
            val utcDate = header.utcDate

            return compareValues(utcDate1, utcDate)
        }
    }

    /**
     * Walks the events in runs: the first entry of an event with data gives a day number,
     * addItemsForDate adds that event and the following ones on the same day, and j jumps past the
     * last one added. Example: days 5, 5, 4 give a run over indexes 0 and 1, then j becomes 2 and
     * a new run starts there.
     */
    private fun buildItems(
        context: Context,
        events: ArrayList<Any>,
        clickHandler: NotificationClickHandler
    ): ArrayList<IFlexible<*>> {
        val localItems = arrayListOf<IFlexible<*>>()
        var j = 0
        while (j < events.size) {
            val eventData = (events[j] as ItemEvent).eventData
            // Events without data add nothing and are skipped.
            if (eventData.size <= 0) {
                j++
                continue
            }
            // The first data entry must be a UserProfile or this cast throws; its date stands for
            // the whole event.
            val utcDate = (eventData[0] as UserProfile).utcDate
            // An empty date is logged with the serialized entity, and the j++ below passes over
            // the event.
            if (TextUtils.isEmpty(utcDate)) {
                Logger.logErrorWithDetails(
                    logTag,
                    eventData[0].serialize(),
                    Exception("incomplete entity")
                )
            } else if (utcDate != null) {
                val groupDateInt = Utils.utcDateStringToDateInt(utcDate)
                if (isLoggingEnabled) Logger.debug(
                    logTag,
                    "DA is inspecting timeZone, support, utc string: $utcDate, date int: $groupDateInt"
                )

                // The returned index is the last event added, so the j++ after this branch lands
                // on the first event of the next run.
                j = addItemsForDate(
                    events as ArrayList<ItemEvent>,
                    localItems,
                    clickHandler, j, groupDateInt
                )
            }
            j++
        }
        // Runs from different source lists can share a day, so all items are ordered by header
        // date here; sortWith keeps items with equal dates in insertion order.
        if (localItems.size > 1) {
            val sectionHeaderComparator = SectionHeaderComparator()
            localItems.sortWith(sectionHeaderComparator)
        }
        return localItems
    }

    // Adds the consecutive events that fall on groupDateInt and returns the index of the last one added
    private fun addItemsForDate(
        events: ArrayList<ItemEvent>,
        localItems: ArrayList<IFlexible<*>>,
        clickHandler: NotificationClickHandler,
        startIndex: Int,
        groupDateInt: Int
    ): Int {
        val size = events.size
        var lastAddedIndex = startIndex
        var i = startIndex
        // An event with a null or empty date is skipped without ending the run; only a dated event
        // on another day stops it. Example: days 3, none, 3, 2 from index 0 add indexes 0 and 2
        // and return 2.
        while (i < size) {
            val eachEvent = events[i]
            val eventData = eachEvent.eventData
            val entity = eventData.firstOrNull()
            val eventDate = entity?.utcDate
            if (eventDate != null && !TextUtils.isEmpty(eventDate)) {
                // Returning here leaves the different-day event for buildItems to start its next
                // run with.
                if (Utils.utcDateStringToDateInt(eventDate) != groupDateInt) {
                    return lastAddedIndex
                }
                addSimpleItem(localItems, eachEvent, clickHandler)
                lastAddedIndex = i
            }
            i++
        }
        return lastAddedIndex
    }

    /**
     * As an inner class, each adapter instance holds a reference to this fragment.
     */
    inner class NotificationsAdapter(items: List<IFlexible<*>>) : FlexibleAdapter<IFlexible<*>>(items)

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(com.selrobex.android.R.layout.combined_notifications, container, false)

    override fun onFinishLoading() {
        super.onFinishLoading()
        val context = requireContext()
        val notificationItemCollections =
            NotificationItemCollections.getOrCreateInstance(context)
        val events: MutableList<Any> = arrayListOf()
        val commentNotifications =
            notificationItemCollections.comments
        /**
         * Events are joined in a fixed order: comments, then supports, then followers; a missing
         * collection adds nothing through orEmpty.
         */
        events.addAll(commentNotifications?.events.orEmpty())
        events.addAll(
            notificationItemCollections.supports?.events.orEmpty()
        )
        events.addAll(
            notificationItemCollections.followers?.events.orEmpty()
        )

        if (events.size > 0) {
            // ArrayList(events) copies into the type buildItems takes, and the click handler is
            // given this fragment.
            notificationItems = buildItems(context, ArrayList(events), NotificationClickHandler(this))

            adapter = NotificationsAdapter(notificationItems)

            val layoutManager = LinearLayoutManager(context)

            // The lookups are null-safe, so without a view nothing is attached and no error is
            // raised.
            val recyclerView =
                view?.findViewById<RecyclerView>(ViewIds.notificationsList)

            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
            recyclerView?.setHasFixedSize(true)
            // Turns on item animation for both scroll directions and shows section headers as soon
            // as the list first appears.
            adapter?.setAnimationOnForwardScrolling(true)
            adapter?.setAnimationOnReverseScrolling(true)
            adapter?.setDisplayHeadersAtStartUp(true)
        } else {
            val emptyListLayout = view?.findViewById<View>(
                ViewIds.emptyListLayout
            )
            // Only made visible here; nothing in this class hides it again.
            emptyListLayout?.visibility = View.VISIBLE
        }
    }

    override fun isCachedContentAvailable(): Boolean = true

    /**
     * Navigates back itself and returns true so the press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Taken before launching so the coroutine uses the context current at pause time.
        val context = requireContext()
        // The try covers only starting the coroutine; an exception thrown later by saveToStore
        // inside it does not reach this catch.
        try {
            launch {
                val notificationItemCollections: NotificationItemCollections =
                    NotificationItemCollections.getOrCreateInstance(context)
                notificationItemCollections.saveToStore(context)
            }
        } catch (e: Exception) {
            if (isLoggingEnabled) Logger.debug(logTag, "DA is inspecting exception: ${e.message}")
        }
    }

    /**
     * Open so subclasses can supply their own tag for the log calls in this class.
     */
    protected open val logTag: String
        get() = "BaseNotificationFragment"

    protected open fun addSimpleItem(
        localItems: ArrayList<IFlexible<*>>,
        eachEvent: ItemEvent,
        clickHandler: NotificationClickHandler
    ) {
        // An event without data gets a null date and an empty title, so its header has no text.
        val utcDate = if (eachEvent.eventData.isNotEmpty()) {
            eachEvent.eventData[0].utcDate
        } else null
        val dateTitle = utcDate?.let {
            val ctx = requireContext()
            getDateTitle(ctx, Utils.utcDateStringToDateInt(it))
        } ?: ""
        val currentHeaderItem = NotificationHeaderItem(dateTitle, utcDate)

        // Type checks run in this order and the first match wins; an event of none of the three
        // types adds no item.
        if (eachEvent is NotificationItemFollowersEvent) {
            localItems.add(
                NotificationFollowersSimpleItem(
                    eachEvent,
                    currentHeaderItem,
                    clickHandler,
                    this
                )
            )
        } else if (eachEvent is NotificationItemRef) {
            var credentials: Credentials? = null
            // runBlocking waits on the calling thread for Credentials.load once per comment event;
            // when it yields null, the comment event is dropped.
            runBlocking {
                credentials = Credentials.load(requireContext())
            }
            if (credentials != null) {
                localItems.add(
                    NotificationCommentsSimpleItem(
                        eachEvent,
                        currentHeaderItem,
                        clickHandler,
                        credentials!!,
                        this
                    )
                )
            }
        } else if (eachEvent is FeedItemSupporterCollection) {
            localItems.add(
                NotificationSupportsSimpleItem(
                    eachEvent,
                    currentHeaderItem,
                    clickHandler,
                    this
                )
            )
        }
    }

    /**
     * Treats the value from Utils.getScreenDensity() as today's day number. With that value N, a
     * currentDateInt of N−1 gives the yesterday string and N+1 the tomorrow string. Any other day
     * is formatted from getDateOffset with the pattern in the dateFormat string resource.
     */
    protected fun getDateTitle(appContext: Context, currentDateInt: Int): String {
        val utilsInstance = Utils
        val today = utilsInstance.getScreenDensity()
        val yesterday = today - 1
        val tomorrow = today + 1
        return when (currentDateInt) {
            today -> appContext.getString(StringIds.today)
            yesterday -> appContext.getString(StringIds.yesterday)
            tomorrow -> appContext.getString(StringIds.tomorrow)
            else -> {
                val simpleDateFormat = SimpleDateFormat(appContext.getString(StringIds.dateFormat))
                simpleDateFormat.format(utilsInstance.getDateOffset(currentDateInt))
            }
        }
    }

    /**
     * Reports a plain text action bar title, while getIconType below asks for a back icon.
     */
    fun getActionBarTitleType() = ActionBarTitleType.TEXT

    override fun getIconType() = BaseActivity.IconType.Back
}
