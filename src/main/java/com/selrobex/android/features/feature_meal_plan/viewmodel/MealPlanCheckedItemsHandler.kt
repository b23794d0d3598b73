package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IMealType

interface MealPlanCheckedItemsHandler {
    suspend fun handleCheckedItems(
        state: CheckedItemState,
        callback: (Any?) -> Any?,
        block: (Any?, Any?) -> Any?
    )


    /**
     * checkedItemStates is untyped, so implementations must cast its elements themselves.
     */
    class CheckedItemState(
        val checkedItemStates: List<*>,
        val checkedSavedMealIdsString: String,
        val mealType: IMealType,
        val position: Int
    )

    interface SaveCheckedItemsCallback {
        // Apart from position, every argument may be null.
        suspend fun saveMealItems(
            adds: List<*>?,
            identifier: String?,
            mealType: IMealType?,
            position: Int
        )
    }

    abstract class MealPlanBase
}
