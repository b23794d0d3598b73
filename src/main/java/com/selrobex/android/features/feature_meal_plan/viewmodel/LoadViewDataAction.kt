/*
 * Fills the model's state in a single update with the RDI value, enabled meal types, row height,
 * current and original plans, next plan id, and the caller's corrected available height. It then
 * notifies routing that view data loaded, and may ask routing to show the launch.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.ApplicationUtils

private class LoadViewDataAction(
    private val model: MealPlannerFragmentViewModel,
    private val correctAvailableHeight: Int
) {

    suspend fun execute() {
                    model.state.update {
                        it.copy(
                            rdiValue = model.getRdiValue(),
                            mealTypes = model.getEnabledMealTypes(),
                            calendarMealRowHeight = model.calendarMealRowHeight,
                            mealPlan = model.mealPlan,
                            originalMealPlan = model.originalMealPlan,
                            nextMealPlanId = model.nextAvailableMealPlanId,
                            correctAvailableHeight = correctAvailableHeight
                        )
                    }
                    model.routing.onViewDataLoaded()
                    // showLaunch is called only when all three checks hold: the plan needs sync,
                    // has no durations, and the application allows a launch for the plan's local
                    // id. Evaluation stops at the first false check.
                    if (model.mealPlan.needsSync() && !model.mealPlan.hasDurations() &&
                        ApplicationUtils.instance().canShowLaunch(model.mealPlan.localId)
                    ) {
                        model.routing.showLaunch()
                    }
    }
}
