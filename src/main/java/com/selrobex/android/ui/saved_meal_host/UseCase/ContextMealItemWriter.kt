package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.MealItem

/**
 * Gateway backed by a stored Context. Every argument is passed by name to MealItem.saveItem; a null
 * changedPortionDescription is sent as an empty entry name.
 */
class ContextMealItemWriter(private val appContext: Context) : RecipeEntryEditUseCase.MealItemUpdateGateway {
        override suspend fun updateMealItem(
            mealId: Long,
            mealItemId: Long,
            recipeId: Long,
            changedPortionDescription: String?,
            currentPortionId: Long,
            currentPortionAmount: Double,
        ) {
            MealItem.saveItem(
                context = appContext,
                mealId = mealId,
                itemId = mealItemId,
                recipeId = recipeId,
                entryName = changedPortionDescription.orEmpty(),
                portionId = currentPortionId,
                portionAmount = currentPortionAmount,
            )
        }
    }
