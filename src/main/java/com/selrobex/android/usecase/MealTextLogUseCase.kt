/*
 * Defines a contract for logging a meal from free-text input, where the parameters carry the text,
 * a meal type and a food-data toggle.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.SmartFoodError

interface MealTextLogUseCase {

    data class MealTextLogParams(
        val userInput: String,
        val includeFoodData: Boolean = true,
        val mealType: MealType
    )

    /**
     * Unlike the image-scan callbacks, these are plain functions that cannot suspend; success and
     * error each also pass a nullable String.
     */
    suspend fun logFromText(
        params: MealTextLogParams,
        onFoodList: (List<RecipeJournalEntry>, String?) -> Unit,
        onError: (SmartFoodError, String?) -> Unit,
        onRetry: () -> Unit
    )
}
