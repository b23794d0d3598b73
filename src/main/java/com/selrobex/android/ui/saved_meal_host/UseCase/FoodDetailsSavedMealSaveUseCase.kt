/*
 * Updates a saved meal item's recipe and portion, running only the gateway call on the IO
 * dispatcher so that both callbacks run on the main dispatcher.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FoodDetailsSavedMealSaveUseCase(
    private val gateway: RecipeEntryEditUseCase.MealItemUpdateGateway,
) : RecipeEntryEditUseCase {
    override suspend fun execute(
        params: RecipeEntryEditUseCase.Params,
        onError: (RecipeEntryEditUseCase.Result2) -> Unit,
        onSuccess: () -> Unit,
    ) {
        withContext(Dispatchers.Main) {
            try {
                // A missing meal or a missing changed portion description ends the call early with
                // onSuccess and no update.
                val mealId = params.meal?.id ?: run {
                    onSuccess()
                    return@withContext
                }
                val recipeId = params.recipeId
                val localChangedPortionDesc = params.getChangedPortionDescription ?: run {
                    onSuccess()
                    return@withContext
                }
                val portionId = params.currentPortionId
                // Only the storage write leaves the main thread; the surrounding context resumes
                // on Main afterwards.
                withContext(Dispatchers.IO) {
                    gateway.updateMealItem(
                        mealId,
                        params.mealItemId,
                        recipeId,
                        localChangedPortionDesc,
                        portionId,
                        params.currentPortionAmount,
                    )
                }
                // Any exception from the update, or from onSuccess itself, is caught and passed to
                // onError as OtherError.
                onSuccess()
            } catch (e: Exception) {
                onError(RecipeEntryEditUseCase.OtherError(e))
            }
        }
    }
}
