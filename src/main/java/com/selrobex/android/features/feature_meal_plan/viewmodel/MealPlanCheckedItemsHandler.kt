/*
 * Declares the contract for processing checked meal-plan items: execute receives a
 * CheckedItemState, and SaveCheckedItemsCallback saves checked items and returns journal entries.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

interface MealPlanCheckedItemsHandler {
    /**
     * Results and log values are untyped, so receivers must cast them; only onResult may suspend.
     */
    suspend fun execute(
        state: CheckedItemState,
        logSink: (Any?) -> Unit,
        onResult: suspend (Any?) -> Unit
    )


    /**
     * checkedItemStates is star-projected, so its elements read as Any?.
     */
    class CheckedItemState(
        val checkedItemStates: List<*>,
        val checkedSavedMealIdsString: String,
        val mealType: IMealType,
        val position: Int
    )

    interface SaveCheckedItemsCallback {
        suspend fun saveMealItems(
            adds: List<CheckedItem>,
            identifier: String,
            mealType: IMealType,
            position: Int
        ): List<RecipeJournalEntry>
    }

    abstract class MealPlanBase
}
