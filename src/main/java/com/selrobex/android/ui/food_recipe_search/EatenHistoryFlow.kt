package com.selrobex.android.ui.food_recipe_search

/**
 * The state of the eaten-history list: not asked for yet, loading, nothing eaten, or loaded.
 */
sealed interface EatenHistoryFlow {
    data object Idle : EatenHistoryFlow
    data object Loading : EatenHistoryFlow
    data object Empty : EatenHistoryFlow
    data class Loaded(val snapshot: EatenHistorySnapshot) : EatenHistoryFlow
}
