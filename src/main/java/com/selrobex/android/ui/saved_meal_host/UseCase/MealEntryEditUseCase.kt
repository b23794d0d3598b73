/*
 * Defines the contract for editing a meal entry. The caller passes a Params bundle, and a removal
 * gateway performs the deletions. The outcome comes back through callbacks: onSuccess takes no
 * data, and onError receives a Result2 such as OtherError, which wraps the exception.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType

interface MealEntryEditUseCase {
    suspend fun execute(params: Params, onError: (Result2) -> Unit, onSuccess: () -> Unit)

    interface MealRemovalGateway {
        suspend fun deleteMealItem(mealItemId: Long)
        suspend fun deleteRecipeJournalEntry(recipeJournalEntryId: Long)
    }

    data class Params(
        val meal: Meal?,
        val mealItemId: Long,
        val entryLocalId: Long,
        val mealType: MealType?,
    )

    sealed class Result2

    data class OtherError(val exception: java.lang.Exception) : Result2()
}
