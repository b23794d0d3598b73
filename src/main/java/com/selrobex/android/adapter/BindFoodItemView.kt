/*
 * Binds a food journal row by filling its views from the entry, then setting which of those views
 * are visible.
 */
package com.selrobex.android.adapter

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

suspend fun FoodJournalAdapter.FoodItemViewHolder.bindFoodItemView(ctx: Context, entry: RecipeJournalEntry) {
    setMealEntryRowViewsContent(ctx, entry)
    setMealEntryRowViewVisibility(ctx, entry)
}
