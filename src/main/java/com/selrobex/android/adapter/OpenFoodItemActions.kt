/*
 * Passes an entry and its row and action views to the holder's listener, if one is set.
 */
package com.selrobex.android.adapter

import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

suspend fun FoodJournalAdapter.FoodItemViewHolder.openFoodItemActions(entry: RecipeJournalEntry) {
    listener?.onOptionsRequested(entry, rowView, actionView)
}
