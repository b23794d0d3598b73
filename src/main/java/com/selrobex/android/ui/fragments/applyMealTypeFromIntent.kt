/*
 * Copies extras from the load callback's intent into the meal-type selection and view-model state.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.MealType

// Applies the meal type passed in the callback's intent and the privacy dialog prompt flag
internal suspend fun FoodJournalFragment.applyMealTypeFromIntent(frag: FoodJournalFragment.LoadFromDbTaskCallback) {
    val intent = frag.intent
    val savedMealTypeIntent =
        intent?.getIntExtra("foods_meal_type_local_id", dsManager.fetchMealType(requireContext()).localOrdinal)
    // Choosing All leaves the result bundle and the current selection untouched.
    if (savedMealTypeIntent != null && savedMealTypeIntent != MealType.All.ordinal) {
        viewModel.resultBundle.clear()
        val mealTypeFromIntent = savedMealTypeIntent?.let { MealType.fromOrdinal(it) }
        if (mealTypeFromIntent != null) {
            updateMealType(mealTypeFromIntent, true)
        }
    }

    // Once the flag is true, it is never overwritten here.
    if (!viewModel.isNetworkReady && intent != null) {
        viewModel.isNetworkReady = intent.getBooleanExtra("others_prompt_privacy_settings_dialog", false)
    }
}
