/*
 * Defines the contract for changing a recipe entry's portion within a meal. The gateway receives
 * the item ids, the portion id and the portion amount. ContextMealItemWriter is one such gateway;
 * it turns a null description into an empty entry name.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import com.selrobex.android.cores.core_entity.domain.Meal

interface RecipeEntryEditUseCase {
    suspend fun execute(params: Params, onError: (Result2) -> Unit, onSuccess: () -> Unit)

    interface MealItemUpdateGateway {
        suspend fun updateMealItem(
            mealId: Long,
            mealItemId: Long,
            recipeId: Long,
            changedPortionDescription: String?,
            currentPortionId: Long,
            currentPortionAmount: Double,
        )
    }

    data class Params(
        val meal: Meal?,
        val mealItemId: Long,
        val recipeId: Long,
        val getChangedPortionDescription: String?,
        val currentPortionId: Long,
        val currentPortionAmount: Double,
    )

    sealed class Result2

    data class OtherError(val exception: java.lang.Exception) : Result2()
}
