/*
 * Wraps a MealPlannerStateMapper as a plain function from State to ViewState. Each call forwards
 * to toViewState.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

private class ViewStateFunction(receiver: MealPlannerStateMapper) :
    (MealPlannerFragmentViewModel.State) -> MealPlannerFragmentViewModel.ViewState
{
    val __ref = receiver

    override fun invoke(p1: MealPlannerFragmentViewModel.State): MealPlannerFragmentViewModel.ViewState {
        return __ref.toViewState(p1)
    }
}
