/*
 * Implements the removal gateway for meal entry edits. Each deletion is forwarded to the matching
 * domain delete call with the Context stored at construction. The two deletions are independent,
 * and neither checks whether the id exists.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

class ContextMealRemovalGateway(private val appContext: Context) : MealEntryEditUseCase.MealRemovalGateway {
        override suspend fun deleteMealItem(mealItemId: Long) {
            MealItem.deleteItem(
                context = appContext,
                mealId = mealItemId,
            )
        }

        override suspend fun deleteRecipeJournalEntry(recipeJournalEntryId: Long) {
            RecipeJournalEntry.deleteEntry(
                context = appContext,
                entryId = recipeJournalEntryId,
            )
        }
    }
