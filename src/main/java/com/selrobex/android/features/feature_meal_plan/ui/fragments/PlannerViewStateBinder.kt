/*
 * Applies one MealPlannerFragmentViewModel.ViewState to the screen. The list content and mode go
 * to the lists controller first, and then the optional status text view takes the state's text
 * color.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding2.MealPlannerBinding
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel

internal class PlannerViewStateBinder(
    private val binding: MealPlannerBinding,
    private val mealPlannerFragment: MealPlannerFragment,
    private val mealPlannerListHelper: MealPlannerListsController,
    private val statusTextView: TextView?
) {

    fun bindViewState(viewState: MealPlannerFragmentViewModel.ViewState) {
        // The state's isTabletMode becomes splitMode, mealPlan becomes journalItem, and dayOfWeek
        // becomes heightWidthPairIndex.
        mealPlannerListHelper.updateContent(
            calendarCustomItems = viewState.calendarCustomItems,
            detailsCustomItems = viewState.detailsCustomItems,
            splitMode = viewState.isTabletMode,
            enabledMealType = viewState.enabledMealType,
            journalItem = viewState.mealPlan,
            mealType = viewState.mealType,
            heightWidthPairIndex = viewState.dayOfWeek
        )
        // saveFlatButtonTextColor is resolved as a color resource through the fragment's context.
        // requireContext throws if the fragment is not attached, and a null statusTextView skips
        // this step.
        statusTextView?.setTextColor(ContextCompat.getColor(mealPlannerFragment.requireContext(), viewState.saveFlatButtonTextColor))
    }
}
