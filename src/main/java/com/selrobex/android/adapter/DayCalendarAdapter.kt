/*
 * Supplies a RecyclerView with WeekStripView pages, as many as CalendarDayUtils.countBetween gives
 * for the range, binding each with its position, the selected index, the ticked dates and the
 * selectable flag. setDateRange must run before the RecyclerView asks for the count or creates
 * holders, since startDay, endDay and firstShowDay are lateinit. The fragment's premium loading
 * flag is shared: new ticked dates switch it on and a strip's animation end switches it off.
 */
package com.selrobex.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarDay
import calendarutils.CalendarDayUtils
import com.selrobex.android.ui.customviews.WeekStripView
import com.selrobex.android.ui.fragments.FoodJournalFragment

class DayCalendarAdapter(
    private val context: Context, selectable: Boolean = false,
    private val foodJournalFragment: FoodJournalFragment
) : RecyclerView.Adapter<DayCalendarAdapter.DayCalendarViewHolder>() {
    private lateinit var startDay: CalendarDay
    private lateinit var endDay: CalendarDay
    private var selectable = false
    /**
     * Passed unchanged to every page on bind; starts at -1.
     */
    private var selectedIndex = -1
    private var onDayClickListener: WeekStripView.OnDayClickListener? = null
    private lateinit var firstShowDay: CalendarDay
    private var tickedDates: List<CalendarDay> = emptyList()
    @JvmName("isSelectable")
    fun isSelectable(): Boolean = selectable

    class DayCalendarViewHolder(view: View, firstShowDay: CalendarDay, onAnimationEnd: () -> Unit,
                                onDayClickListener: WeekStripView.OnDayClickListener?) : RecyclerView.ViewHolder(view) {
        private val calendarView: WeekStripView = view as WeekStripView
        fun bindSelection(
            position: Int,
            index: Int,
            tickedDates: List<CalendarDay>,
            selectable: Boolean
        ) {
            calendarView.bindWeek(position, index, tickedDates, selectable)
        }

        /**
         * These are applied once, when the holder is created; only bindSelection runs on each
         * bind.
         */
        init {
            calendarView.setDays(firstShowDay)
            if (onDayClickListener != null) {
                calendarView.setOnDayClickListener(onDayClickListener)
            }
            calendarView.setOnAnimationEnd(onAnimationEnd)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayCalendarViewHolder {
        return DayCalendarViewHolder(WeekStripView(context,
            foodJournalFragment = foodJournalFragment), firstShowDay,
            { foodJournalFragment.setLoadingPremiumInfo(false) },
            onDayClickListener)
    }

    override fun onBindViewHolder(holder: DayCalendarViewHolder, position: Int) {
        bindDays(holder, position)
    }

    private fun bindDays(holder: DayCalendarViewHolder, position: Int ) {
        holder.bindSelection(position, selectedIndex, tickedDates, selectable)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * Rebinds only when the list differs, by List equality, from the fragment's food items,
     * leaving the loading flag for a strip's animation end to clear; an equal list clears it at
     * once. suppressLoading skips both flag changes.
     */
    fun setTickedDates(tickedDates: List<CalendarDay>, suppressLoading: Boolean) {
        if(tickedDates != foodJournalFragment.getFoodItems())
        {
            if (!suppressLoading)
            foodJournalFragment.setLoadingPremiumInfo(true)

            this.tickedDates = tickedDates
            notifyDataSetChanged()
        }
        else if (!suppressLoading) {
    foodJournalFragment.setLoadingPremiumInfo(false);
}

    }

    override fun getItemCount(): Int {
        return CalendarDayUtils.countBetween(startDay, endDay)
    }

    fun setDateRange(
        startDay: CalendarDay,
        endDay: CalendarDay,
        tickedDates: List<CalendarDay>,
        onDayClickListener: WeekStripView.OnDayClickListener
    ) {
        this.startDay = startDay
        this.endDay = endDay

        // firstShowDay is derived from startDay here and read by holders created afterward.
        firstShowDay = CalendarDayUtils.getFirstShowDay(startDay)
        this.onDayClickListener = onDayClickListener
        this.tickedDates = tickedDates
        notifyDataSetChanged()
    }

    /**
     * Kotlin runs initializers in declaration order, so this follows the false default above and
     * the constructor value is the one that stays.
     */
    init {
        this.selectable = selectable
    }
}
