package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.MealItem

/**
 * Gateway backed by a stored Context. Every argument is passed by name to MealItem.updateMealItem,
 * so a null changedPortionDescription reaches it as null.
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
            MealItem.updateMealItem(
                appContext = appContext,
                mealId = mealId,
                mealItemId = mealItemId,
                recipeId = recipeId,
                changedPortionDescription = changedPortionDescription,
                currentPortionId = currentPortionId,
                currentPortionAmount = currentPortionAmount,
            )
        }
    }
