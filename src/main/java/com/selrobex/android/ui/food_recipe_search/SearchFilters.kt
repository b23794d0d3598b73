package com.selrobex.android.ui.food_recipe_search

/**
 * The recipe search filter choices (calorie and prep-time ranges, macro percentages) that the
 * filter sheet fills and the search reads: the same class as [FiltersHelper].
 */
typealias SearchFilters = FiltersHelper
