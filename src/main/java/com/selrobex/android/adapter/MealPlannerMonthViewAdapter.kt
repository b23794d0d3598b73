/*
 * Supplies month views for a calendar pager and acts as the selection source for every
 * MealPlanMonthWeekView it creates. Y builds each view and registers this adapter as its
 * MealPlannerSelectionProvider, so the view's provider calls are answered from the pending set,
 * the chosen-day map and the overview kept here. Callers must set the overview and duration
 * manager from outside. Removals and overview lookups are forwarded to the manager when one is
 * set.
 */
package com.selrobex.android.adapter

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.MealPlanMonthWeekView
import com.test.tudou.library.monthswitchpager.view.BaseMonthView
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

/**
 * Adapter for creating month views with duration selection support
 */
class MealPlannerMonthViewAdapter(
    context: Context,
    onDayClickListener: BaseMonthView.b_2
) : vj.d_2(context, onDayClickListener), MealPlanMonthWeekView.MealPlannerSelectionProvider {

    // Interface for managing duration operations
    interface MealPlanDurationManager {
        fun removeDuration(duration: MealPlanDuration?)
        fun getOverview(duration: MealPlanDuration): MealPlanOverview?
        fun onSelectionChanged()
        fun onSelectionCleared()
    }

    /**
     * Only source for getSelectedDurations; while null, that method returns an empty set.
     */
    private var overview: MealPlanOverview? = null
    private var pendingDurations: MutableSet<MealPlanDuration> = HashSet()
    private var selectedDurations: HashSet<MealPlanDuration>? = null
    /**
     * Keyed by calendar day; only entries whose value is true become durations in
     * getChosenDurationList.
     */
    private var chosenDurations: MutableMap<uj.a_2, Boolean> = HashMap()
    private var durationManager: MealPlanDurationManager? = null

    /**
     * Each new view gets this adapter as its provider and a day font of 12sp, converted to pixels
     * for the current display density.
     */
    override fun Y(context: Context): BaseMonthView {
        return MealPlanMonthWeekView(context).apply {
            setMealPlannerSelectionProvider(this@MealPlannerMonthViewAdapter)
            setDaysFontSize(UIUtils.spToPx(context, 12))
        }
    }

    override fun c(calendarDay: uj.a_2) {
        super.c(calendarDay)
    }

    override fun getPendingDurations(): MutableSet<MealPlanDuration> = pendingDurations

    /**
     * Returns a fresh HashSet on every call, so changes a caller makes don't reach the overview's
     * own collection; it is empty when there is no overview or it has no durations.
     */
    override fun getSelectedDurations(): MutableSet<MealPlanDuration>? {
        return overview?.getDurations()?.let { HashSet(it) } ?: HashSet()
    }

    override fun getChosenDurations(): MutableMap<uj.a_2, Boolean> = chosenDurations

    override fun getOverview(duration: MealPlanDuration): MealPlanOverview? {
        return durationManager?.getOverview(duration)
    }

    /**
     * The manager is told first, then the local pending set drops the duration; with no manager
     * set, only the local removal happens.
     */
    override fun onDurationRemoved(duration: MealPlanDuration?) {
        durationManager?.removeDuration(duration)
        pendingDurations.remove(duration)
    }

    fun setDurationManager(manager: MealPlanDurationManager) {
        this.durationManager = manager
    }

    fun setOverview(overview: MealPlanOverview?) {
        this.overview = overview
    }

    /**
     * Entries are only added, never cleared: calling with days A and B, then with C, leaves A, B
     * and C all marked true.
     */
    fun setSelectedDurations(durations: List<MealPlanDuration>) {
        selectedDurations = HashSet(durations)
        durations.forEach { duration ->
            chosenDurations[duration.getCalendarDay()] = true
        }
    }

    fun addPendingDurations(durations: List<MealPlanDuration>?) {
        durations?.let { pendingDurations.addAll(it) }
    }

    /**
     * Each true key is wrapped in a new MealPlanDuration; the list follows HashMap iteration
     * order, not calendar order.
     */
    fun getChosenDurationList(): List<MealPlanDuration> {
        return StreamSupport.stream(chosenDurations.entries)
            .filter { it.value }
            .map { MealPlanDuration(it.key) }
            .collect(Collectors.toList())
    }
}
