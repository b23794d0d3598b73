/*
 * Shows a list of notification events, grouped under date headers, on a screen whose title, icon,
 * subtitle and data source come from subclasses. When loading finishes, onFinishLoading fills the
 * header views and asks loadNotifications for an EventContainer. It then either reveals the
 * empty-state view or sends the events through buildSections. buildSections and bindSameDayItems
 * walk the event list together, sharing a running index, and hand each event to the subclass's
 * bindItem along with its group's header. On pause, the shared NotificationItemCollections
 * instance is saved to its store in a coroutine.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.cores.core_entity.domain.EventContainer
import com.selrobex.android.cores.core_entity.domain.ItemEvent
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.features.feature_community.R
import com.selrobex.android.features.feature_community.ui.NotificationClickHandler
import com.selrobex.android.features.feature_community.ui.NotificationHeaderItem
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.text.SimpleDateFormat

import kotlinx.coroutines.launch

abstract class BaseNotificationFragment(childScreenInfo: FragmentInfo) : AbstractFragment(childScreenInfo) {

    /**
     * Holds the events from the last successful load; it is replaced only when loadNotifications
     * returns a non-null container.
     */
    private var notifications = arrayListOf<ItemEvent>()
    private var sectionedItems = arrayListOf<IFlexible<*>>()
    /**
     * Created only when there is at least one event to show, so it stays null on the empty-state
     * path.
     */
    private var adapter: NotificationAdapter? = null

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.notification_list, container, false)

    override fun onFinishLoading() {
        super.onFinishLoading()
        val context = requireContext()
        view?.findViewById<TextView>(R.id.tBigTitle)?.text = getString(getTitleResId())
        view?.findViewById<TextView>(R.id.tSubtitle)?.text = getSubtitle2()
        view?.findViewById<ImageView>(R.id.img_icon)?.setImageDrawable(ContextCompat.getDrawable(context, getIconResId()))

        val notifData: EventContainer? = loadNotifications(context)
        notifData?.let {
            notifications = notifData.events
        }

        // The empty-state view is shown both when the source returns null and when it returns a
        // container with no events.
        if (notifData == null || notifications.size <= 0) {
            view?.findViewById<View>(R.id.notification_root)?.visibility = View.VISIBLE
        } else {
            sectionedItems = buildSections(context, notifications, NotificationClickHandler(this@BaseNotificationFragment))
            adapter = NotificationAdapter(sectionedItems)
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
                layoutManager = LinearLayoutManager(context)
                // The qualified reference is needed because inside run the receiver is the
                // RecyclerView, so a plain adapter would name the view's own property.
                adapter = this@BaseNotificationFragment.adapter
                setHasFixedSize(true)
            }
            // These animation and header options are applied after the adapter is attached to the
            // RecyclerView.
            adapter?.apply {
                setAnimationOnForwardScrolling(true)
                setAnimationOnReverseScrolling(true)
                setDisplayHeadersAtStartUp(true)
            }
        }
    }
    override fun isCachedContentAvailable(): Boolean {
        // Always reports cached content as available, whatever loadNotifications later returns.
        return true
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // Returning true marks the back press as handled once goBack has run.
        return true
    }

    override fun onPause() {
        super.onPause()
        val context = requireContext()
        try {
            launch {
                // Saves the shared collections instance, not the events held by this fragment.
                val notificationCollections = NotificationItemCollections.getOrCreateInstance(context)
                notificationCollections.saveToStore(context)
            }
        } catch (e: Exception) {
            if (isLoggingEnabled) Logger.debug(getLogTag(), "DA is inspecting exception: ${e.message}")
        }
    }

    /**
     * Walks the events in list order, so only consecutive events with the same date int share a
     * header. An event with the same date that comes after a different one starts a new header.
     * For example, dates [5, 5, 6, 5] give three headers: {0,1}, {2}, {3}.
     */
    private fun buildSections(
        context: Context,
        eventContainer: ArrayList<ItemEvent>,
        clickHandler: NotificationClickHandler
    ): ArrayList<IFlexible<*>> {

        val sectionedList = arrayListOf<IFlexible<*>>()

        var i = 0
        while (i < eventContainer.size) {
            val thisEvent = eventContainer[i]
            val thisEventData = thisEvent.eventData
            val deploySize = thisEventData.size
            // Events with no eventData get no header and are not bound.
            if (deploySize <= 0) {
                i++
                continue;
            }
            val utcString = thisEventData[0].utcDate
            // An event whose first entry has an empty date is logged and skipped. It is never
            // bound here, though it may be revisited after a group ends.
            if (TextUtils.isEmpty(utcString)) {
                Logger.logErrorWithDetails(
                    "BaseNotificationFragment",
                    thisEventData[0].serialize(),
                    Exception("incomplete entity")
                )
            } else {
                utcString?.run {
                    val todayDateInt: Int = Utils.utcDateStringToDateInt(utcString)
                    if (isLoggingEnabled) Logger.debug(getLogTag(),"DA is inspecting timeZone, support, utc string: $utcString, date int: $todayDateInt");
                    val dateHeaderText = getDateLabel(context, todayDateInt)
                    val dateHeaderItem = NotificationHeaderItem(dateHeaderText)
                    // The returned index is the last bound event, and the i++ below moves past it.
                    // For dates [5, 5, 6], the first call binds 0 and 1 and returns 1, so the walk
                    // continues at 2.
                    i = bindSameDayItems(dateHeaderItem, eventContainer, sectionedList, clickHandler, i, todayDateInt)
                }
            }
            i++
        }
        return sectionedList
    }

    // utilize the adapter to connect the data source
    inner class NotificationAdapter(items: List<IFlexible<*>>) : FlexibleAdapter<IFlexible<*>>(items)

    /**
     * binds the consecutive items that share the given date, starting at [i],
     * and returns the index of the last bound item
     */
    private fun bindSameDayItems(
        dateHeaderItem: NotificationHeaderItem,
        entity: java.util.ArrayList<ItemEvent>,
        sectionedList: java.util.ArrayList<IFlexible<*>>,
        clickHandler: NotificationClickHandler,
        i: Int,
        todayDateInt: Int
    ): Int {
        /**
         * Starts at i, so the event that opened the group is bound here as well. latestIndex stays
         * on the last bound event even when undated events after it are stepped over.
         */
        var latestIndex = i
        var j = i
        val bodySize = entity.size
        while (j < bodySize) {
            val currentItem = entity[j]
            val utcString = currentItem.eventData.firstOrNull()?.utcDate
            // Events with no dated first entry are stepped over without being bound. They do not
            // end the group, so dated events on the same day after them still join this header.
            if (!TextUtils.isEmpty(utcString) && utcString != null){
                val currentItemDate: Int = Utils.utcDateStringToDateInt(utcString)
                if (currentItemDate != todayDateInt) {
                    // Stops at the first event with a different date and returns the last bound
                    // index, which is never that event's own index.
                    return latestIndex
                } else {
                    latestIndex = j
                    bindItem(dateHeaderItem, sectionedList, currentItem, clickHandler)
                    j++
                }
            } else {
                j++
            }
        }
        return latestIndex
    }

    protected abstract fun getSubtitle2(): String?

    protected abstract fun bindItem(
        dateHeaderItem: NotificationHeaderItem,
        sectionBodyItems: java.util.ArrayList<IFlexible<*>>,
        currentItem: ItemEvent,
        clickHandler: NotificationClickHandler
    )

    protected abstract fun getLogTag(): String

    /**
     * Chooses the label by comparing dateInt with the value from Utils.getScreenDensity(): equal
     * gives today, one less gives yesterday, one more gives last_weeks_day. Any other value is
     * formatted with the date_key_04 pattern after conversion by Utils.getDateOffset.
     */
    protected fun getDateLabel(appContext: Context, dateInt: Int): String {
        val today = Utils.getScreenDensity()
        if (dateInt == today) {
            return appContext.getString(R.string.today)
        }
        val yesterday = today - 1
        if (dateInt == yesterday) {
            return appContext.getString(R.string.yesterday)
        }
        val daysFromToday = (today + 1)
        if (dateInt == daysFromToday) {
            return appContext.getString(R.string.last_weeks_day)
        }
        // A new formatter is built on each call from the pattern string resource.
        val formatter = SimpleDateFormat(appContext.getString(R.string.date_key_04))
        val date = Utils.getDateOffset(dateInt)
        return formatter.format(date)
    }

    protected fun getTitleResId(): Int {
        return R.string.notifications
    }

    protected abstract fun getIconResId(): Int

    protected abstract fun loadNotifications(context: Context): EventContainer?

    fun getActionBarTitleType(): ActionBarTitleType {
        return ActionBarTitleType.TEXT
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Back
    }

}
