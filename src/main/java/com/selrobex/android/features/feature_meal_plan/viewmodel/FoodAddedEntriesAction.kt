/*
 * Applies new entries for one meal type and day. It adds them to the model's meal plan, tells
 * routing, and publishes the plan in the view state. If an update-version flag is set, it then may
 * auto-log the plan.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry

private class FoodAddedEntriesAction(
    private val model: MealPlannerFragmentViewModel,
    private val mealType: IMealType,
    private val dayOfWeek: Int
) {

    suspend fun execute(entries: List<MealPlanEntry>) {
            model.mealPlan.addEntries(entries, mealType, dayOfWeek)
            model.routing.onEntriesAdded(
                mealPlan = model.mealPlan,
                mealType = mealType,
                dayOfWeek = dayOfWeek
            )
            // This runs after addEntries, so the copied state holds the plan with the new entries.
            model.state.update { it.copy(mealPlan = model.mealPlan) }

            val context = (model.application).applicationContext
            val isMealPlanAutoLogUpdateVersion =
                model.dataStoreManager.isMealPlanAutoLogUpdateVersion(context)

            // tryAutoLog runs only when the flag is true, because && stops at false. An empty
            // Intent is sent only when tryAutoLog returns true.
            if (isMealPlanAutoLogUpdateVersion && (model.mealPlan).tryAutoLog(context)) {
                model.routing.sendResult(Intent())
            }
    }
}
