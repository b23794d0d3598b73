package com.selrobex.android.cores.core_entity.domain

/**
 * A page of food search results: the recipe summaries and the totals, which
 * NewRecipeSummaryCollection holds.
 */
typealias NewSearchRecipeResponse = NewRecipeSummaryCollection
