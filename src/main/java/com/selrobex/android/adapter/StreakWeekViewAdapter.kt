package com.selrobex.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.ui.customviews.StreakWeekView
import com.selrobex.android.ui.fragments.FoodJournalFragment

class StreakWeekViewAdapter(
    private val context: Context, 
    compact: Boolean = false,
    val foodJournalFragment: FoodJournalFragment
) : RecyclerView.Adapter<StreakWeekViewAdapter.DayViewHolder>() {

    var compact: Boolean = compact
        private set

    private var tickedDates: List<uj.a_2> = emptyList()
    /**
     * These are lateinit, so setDays must run before the adapter is counted or creates holders, or
     * an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var startDay: uj.a_2
    private lateinit var endDay: uj.a_2
    private lateinit var firstShowDay: uj.a_2
    private var onDayClickListener: StreakWeekView.OnDayClickListener? = null
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        // firstShowDay and the listener are read only when the holder is created, so a later
        // setDays does not update holders that already exist.
        return DayViewHolder(
            view = StreakWeekView(context, null, 0, foodJournalFragment),
            firstShowDay = firstShowDay,
            onAnimationEnd = { foodJournalFragment.setStreakAnimating(false) },
            onDayClickListener = onDayClickListener
        )
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bindDays(position, selectedIndex, tickedDates, compact)
    }

    override fun getItemCount(): Int {
        return wj.a_2.e(startDay, endDay)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // A full refresh redraws both the newly selected row and the row selected before.
        notifyDataSetChanged()
    }

    fun setTickedDates(tickedDates: List<uj.a_2>, noAnimation: Boolean) {
        // Compared against the fragment's stored dates, not this adapter's; when nothing changed
        // there is no rebind and no animation to clear the flag, so it is cleared here.
        if (tickedDates != foodJournalFragment.getStreakTickedDates()) {
            if (!noAnimation) {
                // Set before the refresh; onAnimationEnd clears it once the view's animation
                // finishes.
                foodJournalFragment.setStreakAnimating(true)
            }
            this.tickedDates = tickedDates
            notifyDataSetChanged()
        } else if (!noAnimation) {
            foodJournalFragment.setStreakAnimating(false)
        }
    }

    fun setDays(
        start: uj.a_2,
        end: uj.a_2,
        tickedDates: List<uj.a_2>,
        onDayClickListener: StreakWeekView.OnDayClickListener
    ) {
        this.startDay = start
        this.endDay = end
        this.firstShowDay = wj.a_2.b(start)
        this.onDayClickListener = onDayClickListener
        this.tickedDates = tickedDates
        notifyDataSetChanged()
    }

    class DayViewHolder(
        view: View,
        firstShowDay: uj.a_2,
        onAnimationEnd: () -> Unit,
        onDayClickListener: StreakWeekView.OnDayClickListener?
    ) : RecyclerView.ViewHolder(view) {

        private val streakWeekView = view as StreakWeekView

        init {
            streakWeekView.setDays(firstShowDay)
            onDayClickListener?.let { streakWeekView.setOnDayClickListener(it) }
            streakWeekView.setOnAnimationEnd(onAnimationEnd)
        }

        fun bindDays(pos: Int, selectedIndex: Int, tickedDates: List<uj.a_2>, compact: Boolean) {
            streakWeekView.bindWeek(pos, selectedIndex, tickedDates, compact)
        }
    }
}
