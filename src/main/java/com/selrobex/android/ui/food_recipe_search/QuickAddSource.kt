package com.selrobex.android.ui.food_recipe_search

/**
 * Where a row's quick add action originated.
 */
enum class QuickAddSource { HISTORY_RECENT, HISTORY_MOST, FROM_HISTORY }
