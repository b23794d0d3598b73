/*
 * Supplies one StreakWeekView per position across the range between startDay and endDay. Each view
 * is drawn from the ticked dates, the selected index and the compact flag. setDays must run before
 * the RecyclerView asks for the count or creates views, because the lateinit day fields throw
 * until it does. The fragment takes part in two ways: it supplies the dates last animated, and it
 * receives a pending-animation flag. That flag is set when new ticked dates arrive with animation
 * allowed, and cleared when a view's animation ends.
 */
package com.selrobex.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarDay
import com.selrobex.android.ui.customviews.StreakWeekView
import com.selrobex.android.ui.fragments.FoodJournalFragment
import java.util.Date
import monthcalendar.CalendarDayUtils

class StreakWeekViewAdapter(
    private val context: Context, 
    compact: Boolean = false,
    val foodJournalFragment: FoodJournalFragment
) : RecyclerView.Adapter<StreakWeekViewAdapter.DayViewHolder>() {

    /**
     * Fixed at construction; no code here changes it afterwards.
     */
    var compact: Boolean = compact
        private set

    private var tickedDates: List<Date> = emptyList()
    private lateinit var startDay: CalendarDay
    private lateinit var endDay: CalendarDay
    private lateinit var firstShowDay: CalendarDay
    private var onDayClickListener: StreakWeekView.OnDayClickListener? = null
    /**
     * -1 means nothing is selected until setSelectedIndex is called.
     */
    private var selectedIndex = -1

    /**
     * firstShowDay and the click listener are passed in once, when the holder is created, so
     * holders made before a later setDays keep the old values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(
            view = StreakWeekView(context, null, 0, foodJournalFragment),
            firstShowDay = firstShowDay,
            onAnimationEnd = { foodJournalFragment.setStreakAnimationPending(false) },
            onDayClickListener = onDayClickListener
        )
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bindDays(position, selectedIndex, tickedDates, compact)
    }

    override fun getItemCount(): Int {
        // Item count is whatever CalendarDayUtils.countBetween gives for the stored range.
        return CalendarDayUtils.countBetween(startDay, endDay)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // Full rebind, because every week view receives the selected index and draws from it.
        notifyDataSetChanged()
    }

    fun setTickedDates(tickedDates: List<Date>, noAnimation: Boolean) {
        // Uses structural list equality. If the new dates equal the fragment's animated dates,
        // nothing rebinds, and with animation allowed the pending flag is cleared since no
        // animation will run. Otherwise the flag is set only when animation is allowed, and then
        // the views rebind.
        if (tickedDates != foodJournalFragment.getAnimatedStreakDates()) {
            if (!noAnimation) {
                foodJournalFragment.setStreakAnimationPending(true)
            }
            this.tickedDates = tickedDates
            notifyDataSetChanged()
        } else if (!noAnimation) {
            foodJournalFragment.setStreakAnimationPending(false)
        }
    }

    fun setDays(
        start: CalendarDay,
        end: CalendarDay,
        tickedDates: List<Date>,
        onDayClickListener: StreakWeekView.OnDayClickListener
    ) {
        this.startDay = start
        this.endDay = end
        // Derived from the start day, and captured by each holder created after this call.
        this.firstShowDay = CalendarDayUtils.getFirstShowDay(start)
        this.onDayClickListener = onDayClickListener
        this.tickedDates = tickedDates
        notifyDataSetChanged()
    }

    class DayViewHolder(
        view: View,
        firstShowDay: CalendarDay,
        onAnimationEnd: () -> Unit,
        onDayClickListener: StreakWeekView.OnDayClickListener?
    ) : RecyclerView.ViewHolder(view) {

        /**
         * onCreateViewHolder always passes a StreakWeekView, so this cast holds for holders built
         * there.
         */
        private val streakWeekView = view as StreakWeekView

        init {
            streakWeekView.setDays(firstShowDay)
            onDayClickListener?.let { streakWeekView.setOnDayClickListener(it) }
            // Lets the view clear the fragment's pending-animation flag when its animation
            // finishes.
            streakWeekView.onAnimationEnd = onAnimationEnd
        }

        fun bindDays(pos: Int, selectedIndex: Int, tickedDates: List<Date>, compact: Boolean) {
            streakWeekView.bindWeek(pos, selectedIndex, tickedDates, compact)
        }
    }
}
