/*
 * Shows a title-less dialog listing scheduled meal plan weeks in a RecyclerView. The caller must
 * pass every value through the six setters before the view is created, since onCreateView hands
 * them all to MealPlannerScheduledWeeksAdapter with this dialog as its listener.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.adapter.MealPlannerScheduledWeeksAdapter
import com.selrobex.android.domain.MealPlanDuration
import com.selrobex.android.domain.MealPlanOverview
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment

class ChooseMealPlanWeekDialog : DialogFiveUnitsFragment(), MealPlannerScheduledWeeksAdapter.DialogListener {
    private var mealPlanDurations: List<MealPlanDuration>? = null
    private var calendarPresenter: MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter? = null
    /**
     * The adapter gets this context, set through setContext, rather than the one the fragment is
     * attached to.
     */
    private var context: Context? = null
    private var scheduleKey: String? = null
    private var mealPlanOverview: MealPlanOverview? = null
    private var selectedDurations: List<MealPlanDuration>? = null
    private var viewCache4: HashMap<*, *>? = null

    companion object {
        val TAG = "meal_planner_week_dialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature must be requested before content is set, so it comes first in
        // onCreateView.
        this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val v = inflater.inflate(R.layout.dialog_meal_planner_week_choose, container, false)
        val myList = v.findViewById<RecyclerView>(R.id.scheduled_weeks_list)

        // Each as cast throws if its value is still null, so a setter skipped before showing the
        // dialog fails here.
        val listAdapter = MealPlannerScheduledWeeksAdapter(
            mealPlanDurations as List<MealPlanDuration>,
            context as Context,
            calendarPresenter as MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter,
            selectedDurations as List<MealPlanDuration>,
            scheduleKey as String,
            mealPlanOverview as MealPlanOverview,
            this
        )
        myList.adapter = listAdapter
        return v
    }

    override fun onBackPressed() {
       Z3()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    /**
     * Only empties this class's own cache; onDestroyView calls it after the base cleanup.
     */
    override fun clearDialogViewCache() {
        viewCache4?.clear()
    }

    /**
     * The setters only store the value; the adapter reads them on the next onCreateView, so later
     * changes need a new view.
     */
    fun setSelectedDurations(durations: List<MealPlanDuration>?) {
        this.selectedDurations = durations
    }

    fun setCalendarPresenter(calendarPresenter: MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter?) {
        this.calendarPresenter = calendarPresenter
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setMealPlanDurations(planDurations: List<MealPlanDuration>?) {
        mealPlanDurations = planDurations
    }

    fun setScheduleKey(schduleKey: String?) {
        scheduleKey = schduleKey
    }

    fun setMealPlanOverview(overview: MealPlanOverview?) {
        mealPlanOverview = overview
    }
}
