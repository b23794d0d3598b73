/*
 * Fills a produceState producer with the selected meal type as text, formatted through the given
 * Context.
 */
package com.selrobex.android.ui.food_recipe_search

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import com.selrobex.android.ui.fragments.SearchState

internal suspend fun ProduceStateScope<String>.mealTypeTitle(
    uiState: SearchState,
    context: Context
) {
    value = uiState.curSelectedMealType.toString(context)
}
