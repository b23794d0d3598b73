/*
 * Each sort mode for the eaten history list is paired with the journal query type, analytics value
 * and title resource it uses.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.annotation.StringRes
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry.JournalEntryFindType
import com.selrobex.android.R.string as StringIds

/**
 * Sort modes for the food search eaten history list (Recently eaten / Most eaten).
 */
enum class EatenHistorySort(
    val findType: JournalEntryFindType,
    val analyticsValue: String,
    @StringRes val titleResId: Int,
) {
    RECENT(
        findType = JournalEntryFindType.Recent,
        analyticsValue = "recently_eaten",
        titleResId = StringIds.recentlyEatenTitle,
    ),
    /**
     * The most-eaten mode queries with JournalEntryFindType.Favorite, so its results depend on how
     * that find type is defined.
     */
    MOST(
        findType = JournalEntryFindType.Favorite,
        analyticsValue = "most_eaten",
        titleResId = StringIds.mostEatenTitle,
    ),
}
