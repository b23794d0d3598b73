/*
 * Deletes the model's current meal plan through the suspending network helper with the given
 * context, returning that helper's result unchanged.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.content.Context

private class DeleteMealPlanAsyncAction(
    private val context: Context,
    private val model: MealPlannerFragmentViewModel
) {

    suspend fun execute() = com.selrobex.android.cores.core_network.util.CommunicationHelper.deleteMealPlanSuspend(
                    context,
                    model.mealPlan
                )
}
