/*
 * Builds or updates a meal plan entry in the background from the chosen recipe, portion and
 * amount, then marks the current meal type as expanded through the widget utility helper. Recipe,
 * portion and context values are inherited from BaseFoodDetailsSaveTask. The result is the entry,
 * or null if any step throws.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.model.MealPlan

class FoodDetailsUpdateMealPlanEntryTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    appContext: Context,
    private var mealPlanEntry: MealPlanEntry?,
    recipe: Recipe,
    getChangedPortionDescription: String,
    portion: RecipePortion?,
    portionAmount: Double,
    mealPlanId: Long,
    journalEntryId: Long,
    currentMealType: IMealType,
    private val mealPlanEntryId: Int
) : BaseFoodDetailsSaveTask(
    callback,
    postExecuteCallback,
    appContext,
    recipe,
    getChangedPortionDescription,
    portion,
    portionAmount,
    mealPlanId,
    journalEntryId,
    currentMealType
) {

    override suspend fun backgroundWork(vararg voids: Void?): Any? {
        try {
            // With no entry passed in, a new one is made from mealPlanEntryId.
            val entry = mealPlanEntry ?: createMealPlanEntry(mealPlanEntryId)
            // The serving description uses only the task's inputs, not the entry's fields.
            val foodEntry = MealPlan.getManualServingDescription(
                appContext, recipe, recipePortion, portionAmount
            )
            entry.recipePortionID = recipePortionId
            entry.setPortionAmount(portionAmount)
            entry.setRefRecipe(
                appContext, recipe, recipePortionId,
                portionAmount, getChangedPortionDescription
            )
            entry.servingDescription = foodEntry

            val provider = WidgetComponentProvider()
            // This runs only after the entry is filled in.
            provider.getUtilityHelper(appContext).setExpandedMealType(appContext, currentMealType)

            return entry
        } catch (e: Exception) {
            return null
        }
    }
}
