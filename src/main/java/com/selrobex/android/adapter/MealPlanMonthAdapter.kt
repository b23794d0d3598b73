/*
 * Feeds month views for a meal-plan calendar and acts as the selection provider each
 * MealPlanMonthWeekView queries for selected days, busy and extra durations and per-duration
 * overviews. Selected days live in a map from start day to a flag that views and
 * setSelectedDurations both write; getSelectedDurationList turns the true entries back into
 * durations. Overviews come from the MealPlanDurationManager, so setOnMealPlanSelectedListener
 * must be called first or getOverview gives null.
 */
package com.selrobex.android.adapter

import android.content.Context
import calendar.CalendarDay
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.MealPlanMonthWeekView
import com.test.tudou.library.monthswitchpager.view.BaseMonthView
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import monthcalendar.BaseMonthAdapter

class MealPlanMonthAdapter(context: Context, onDayClickListener: BaseMonthView.OnDayClickListener) :
    BaseMonthAdapter(context, onDayClickListener), MealPlanMonthWeekView.MealPlannerSelectionProvider {

    /**
     * Returned live to the views, so their edits land here; only entries set to true count as
     * selected.
     */
    private val selectionMap = HashMap<CalendarDay, Boolean>()
    private var selectedDurations: Set<MealPlanDuration
            >? = null
    private var overview: MealPlanOverview? = null

    private var durationManager: MealPlanDurationManager? = null
    private val extraDurations = HashSet<MealPlanDuration
            >()
    override fun createMonthView(context: Context): BaseMonthView {
        val monthView = MealPlanMonthWeekView(context)
        monthView.setMealPlannerSelectionProvider(this)
        // Day labels are 12sp, converted to pixels for this device.
        monthView.daysFontSize = UIUtils.spToPx(context, 12).toFloat()
        return monthView
    }

    override fun onDayClick(calendarDay: monthcalendar.CalendarDay
    ) {
        super.onDayClick(calendarDay)
    }

    /**
     * Returns the live set rather than a copy, so callers share it with addExtraDurations and
     * saveDuration.
     */
    override fun getPlanDurations(): MutableSet<MealPlanDuration
            > {
        return extraDurations
    }

    fun getSelectedDurationList(): MutableList<MealPlanDuration
            > {
        // Builds a fresh MealPlanDuration from each day flagged true; false entries are dropped.
        // The map is a HashMap, so the result is not ordered by date.
        return StreamSupport.stream(selectionMap.entries)
            .filter { it.value }
            .map { MealPlanDuration(it.key) }
            .collect(Collectors.toList())
    }

    override fun getBusyDurations(): Set<MealPlanDuration
            > {
        // This returns a copy, so callers cannot change the overview's durations through it. No
        // overview, or one without durations, gives an empty set.
        return HashSet<MealPlanDuration
                >(overview?.getDurations().orEmpty())
    }

    override fun getOverview(mealPlanDuration: MealPlanDuration
    ): MealPlanOverview? {
        return durationManager?.loadOverview(mealPlanDuration)
    }

    override fun getSelectionMap(): MutableMap<CalendarDay, Boolean> {
        return selectionMap
    }

    override fun saveDuration(duration: MealPlanDuration
    ) {
        // The manager hears of the duration even when it was not in the extra set.
        durationManager?.onDurationRemoved(duration)
        extraDurations.remove(duration)
    }

    fun setOnMealPlanSelectedListener(mealPlanDurationManager: MealPlanDurationManager) {
        this.durationManager = mealPlanDurationManager
    }

    fun setOverview(overview: MealPlanOverview?) {
        this.overview = overview
    }

    fun setSelectedDurations(selectedDurations: List<MealPlanDuration
    >) {
        this.selectedDurations = HashSet<MealPlanDuration
                >(selectedDurations)
        // Marks each duration's start day; entries from earlier calls are not removed here.
        for (duration in selectedDurations) {
            selectionMap.put(duration.toStartCalendarDay(), true)
        }
    }

    fun addExtraDurations(durations: List<MealPlanDuration
    >?) {
        if (durations != null) {
            extraDurations.addAll(durations)
        }
    }

    interface MealPlanDurationManager {
        fun onSelectionChanged()
        fun onDurationRemoved(durationIn: MealPlanDuration?
        )

        fun loadOverview(span: MealPlanDuration
        ): MealPlanOverview

        fun onSelectionCommitted()
    }
}
