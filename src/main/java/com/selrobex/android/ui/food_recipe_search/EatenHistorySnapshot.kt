package com.selrobex.android.ui.food_recipe_search

/**
 * One loaded eaten history: the rows to show (headers and items) and the items they were built from.
 */
data class EatenHistorySnapshot(
    val listItems: List<ListItem>,
    val rawItems: List<EatenHistoryItem>,
)
