package com.selrobex.android.features.feature_meal_plan.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IMealType

interface MealPlanSelectionHandler {
    /**
     * Handles a CheckedSelection and reports through the two callbacks. Both the callback values
     * and the result are untyped.
     */
    suspend fun processSelection(
        selection: CheckedSelection,
        onUpdate: (Any?) -> Any?,
        onNavigationResult: (Any?, Any?) -> Any?
    ): Any?

    abstract class BaseSelection

    /**
     * Receives the checked item states, the checked saved meal IDs, the meal type and the position of a selection.
     */
    interface SelectionCallback {

        /**
         * Confirms the selection of the items specified by the checked item states, checked saved meal IDs, meal type, and position.
         *
         * @param checkedItemStates the states indicating which items are checked.
         * @param checkedSavedMealIdsString a string holding the IDs of the checked saved meals.
         * @param mealType the type of meal being processed.
         * @param position the position of the selection.
         */
        suspend fun confirm(
            checkedItemStates: List<Any>,
            checkedSavedMealIdsString: String,
            mealType: IMealType,
            position: Int
        ): Any
    }

    /**
     * Carries the same four values that SelectionCallback.confirm takes as separate parameters,
     * bundled for processSelection.
     */
    class CheckedSelection(
        val checkedItemStates: List<Any>,
        val checkedSavedMealIdsString: String,
        val mealType: IMealType,
        val position: Int,
    )
}
