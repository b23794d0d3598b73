package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection

/**
 * What a food search emits: the page of results, or the error that stopped it.
 */
sealed class FoodSearchOutcome {
    data class Success(val value: RecipeSummaryCollection) : FoodSearchOutcome()

    data class Error(val throwable: Throwable) : FoodSearchOutcome()
}
