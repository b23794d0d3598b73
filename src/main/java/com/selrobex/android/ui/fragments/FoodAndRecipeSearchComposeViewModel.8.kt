/*
 * A view model on AbstractViewModel that takes six collaborators through its constructor and keeps
 * three integer history defaults in its companion object.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel

/**
 * Go by each property's type, not its name: recipeUseCase holds an EatenHistoryRepository.
 */
class FoodAndRecipeSearchComposeViewModel(
    private val analyticsUtils: AsyncDataLoader,
    private val recipeUseCase: EatenHistoryRepository,
    private val snapshotUseCase: RemindersOptInUseCase,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val entryUseCase: LogRecipeUseCase,
    private val eatenHistoryUseCase: SearchUseCase
) : AbstractViewModel() {

    /**
     * Readable without an instance; 500 equals 10 batches of 50 or 25 pages of 20.
     */
    companion object {
        val defaultHistoryBatchSize: Int = 50
        val defaultHistoryMaxEvents: Int = 500
        val defaultHistoryPageSize: Int = 20
    }
}
