/*
 * Dialog fragment that lists extra meal plan weeks and closes itself when one is picked. The
 * caller must set all five public properties before the view is created, because onCreateView
 * casts each to a non-null type and fails on any null. The week adapter gets this fragment as its
 * dismisser and the fragment's lifecycle scope for formatting work.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.ui.fragments.BaseDialogFragment

class MealPlannerWeekDialogFragment : BaseDialogFragment(), MealPlannerScheduledWeeksAdapter.MoreDatesDismisser {

    var mealPlanDurations: List<MealPlanDuration>? = null
    var calendarPickerPresenter: MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter? = null
    var allPlanedDurations: List<MealPlanDuration>? = null
    var mealPlanOverview: MealPlanOverview? = null
    var mealPlanName: String? = null

    companion object {
        val tag: String = "meal_planner_week_dialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.apply {
            window?.apply {
                // Window features cannot be requested after content is set, so title removal is
                // requested here, before the inflated view becomes the dialog's content.
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        val root: View = inflater.inflate(LayoutIds.mealPlannerWeekDialog, container, false)

        val calendar: RecyclerView = root.findViewById(ViewIds.weekList)
        calendar.adapter = MealPlannerScheduledWeeksAdapter(
            mealPlanDurations = mealPlanDurations as List<MealPlanDuration>,
            context = requireContext(),
            calendarPickerPresenter = calendarPickerPresenter as MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter,
            allPlanedDurations = allPlanedDurations as List<MealPlanDuration>,
            mealPlanName = mealPlanName as String,
            mealPlanOverview = mealPlanOverview as MealPlanOverview,
            moreDatesDismisser = this,
            lifecycleScope
        )

        return root
    }

    /**
     * The adapter calls this on a tap, before onWeekSelected, so the dialog starts closing before
     * the presenter handles the selection.
     */
    override fun dismissMoreDates() {
        dismiss()
    }
}
