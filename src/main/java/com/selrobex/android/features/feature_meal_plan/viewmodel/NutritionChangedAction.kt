/*
 * Reacts to a nutrition dialog result. It reads the item code, maps it to a journal column and
 * stores that column in the data store. It then tells routing, with the current plan, and runs the
 * hero nutrient survey check for the new column.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.os.Bundle

private class NutritionChangedAction(
    private val resultData: Bundle,
    private val model: MealPlannerFragmentViewModel
) {

    suspend fun execute() {
        val newItemCode = resultData.getInt("meal_plan_nutrition_dialog_item", Int.MIN_VALUE)
        // Int.MIN_VALUE is the default for a missing key, so a bundle without the item changes
        // nothing.
        if (newItemCode == Int.MIN_VALUE) return
                    val newColumn = com.selrobex.android.cores.core_entity.domain.JournalColumn.Companion.getType(newItemCode)

                    model.dataStoreManager.setMealPlanJournalColumn(
                        (model.application).applicationContext,
                        newColumn
                    )
                    model.routing.onNutritionColumnChanged(newColumn, model.mealPlan)
                    model.handleHeroNutrientSpotSurveyTriggering(newColumn)
    }
}
