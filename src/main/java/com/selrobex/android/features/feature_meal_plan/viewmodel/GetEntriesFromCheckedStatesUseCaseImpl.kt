package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.cores.core_entity.domain.CheckedItem

/**
 * Asks the gateway for the entries built from the checked states
 * and passes the result to the given callback.
 */
internal class GetEntriesFromCheckedStatesUseCaseImpl(
    private val gateway: MealPlanCheckedItemsHandler.SaveCheckedItemsCallback
) : MealPlanCheckedItemsHandler {
    override suspend fun execute(
        state: MealPlanCheckedItemsHandler.CheckedItemState,
        logSink: (Any?) -> Unit,
        onResult: suspend (Any?) -> Unit
    ) {
        val result = gateway.saveMealItems(
            state.checkedItemStates.filterIsInstance<CheckedItem>(),
            state.checkedSavedMealIdsString,
            state.mealType,
            state.position
        )
        // Runs only after saveMealItems returns; if it throws, the callback is never invoked and
        // the exception reaches the caller.
        onResult(result)
    }
}
