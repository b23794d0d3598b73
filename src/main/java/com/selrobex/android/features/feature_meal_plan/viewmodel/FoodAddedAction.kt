/*
 * Handles food added to one meal type and day. It packs the local checked items, the saved checked
 * ids, the meal type and the day into a CheckedItemState. The model's entries use case turns that
 * state into meal plan entries. The entries then go to FoodAddedEntriesAction, which applies them.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CheckedItem

private class FoodAddedAction(
    private val model: MealPlannerFragmentViewModel,
    private val localStates: ArrayList<CheckedItem>?,
    private val savedMealCheckedIdsString: String?,
    private val mealType: IMealType,
    private val dayOfWeek: Int
) {

    suspend fun execute() {
        // Null inputs are replaced with an empty list or an empty string, so the state never holds
        // null. The error handler is empty, so this action reports no failure.
        model.entriesUseCase.execute(
            state = MealPlanCheckedItemsHandler.CheckedItemState(
                localList = localStates.orEmpty(),
                savedMealCheckedIdsString = savedMealCheckedIdsString.orEmpty(),
                checkedMealType = mealType,
                checkedDayOfWeek = dayOfWeek
            ),
            errorHandler = { },
            continuation = { entries ->
                FoodAddedEntriesAction(
                    model = model,
                    mealType = mealType,
                    dayOfWeek = dayOfWeek
                ).execute(entries)
            }
        )
    }
}
