/*
 * Takes the listener's day entries as an array, or null if absent, and binds the entries and then
 * the totals from it.
 */
package com.selrobex.android.adapter

internal suspend fun FoodJournalAdapter.SummaryNutritionViewHolder.bindViewCoroutine() {
    val entries = foodItemListener?.getDay()?.entries2?.toTypedArray()
    bindEntries(itemView, entries)
    bindTotals(itemView, entries)
}
