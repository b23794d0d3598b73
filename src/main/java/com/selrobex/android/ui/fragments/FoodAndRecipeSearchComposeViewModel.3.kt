/*
 * Exposes batch sizes for a food-and-recipe search view model whose search, logging, deletion,
 * collection and data-loading collaborators are all passed in through its constructor. The
 * companion object offers three getters that return the default, extended and maximum history
 * batch sizes.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.usecase.EntryDeleter
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FetchRecipeSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Each dependency is held as a private read-only property, so the view model builds none of them
 * itself.
 */
class FoodAndRecipeSearchComposeViewModel(
    private val context: Context,
    private val dataStoreManager: DataStoreManager,
    private val savedStateHandle: SavedStateHandle,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val fetchRecipeSearchUseCase: FetchRecipeSearchUseCase,
    private val asyncDataLoader: AsyncDataLoader,
    private val logRecipeUseCase: LogRecipeUseCase,
    private val searchUseCase: SearchUseCase,
    private val entryDeleter: EntryDeleter,
    private val collectionUseCase: FoodCollectionUseCase,
    private val dispatcher: CoroutineDispatcher,
) : AbstractViewModel() {

    /**
     * Because the getters live on the companion object, callers can read the batch sizes without a
     * view model instance.
     */
    companion object {
        fun getDefaultHistoryBatchSize(): Int {
            return defaultHistoryBatchSize
        }

        fun getExtendedHistoryBatchSize(): Int {
            return extendedHistoryBatchSize
        }

        /**
         * The three getters return their values unchanged and do not check how the sizes relate to
         * one another.
         */
        fun getMaxHistoryBatchSize(): Int {
            return maxHistoryBatchSize
        }
    }
}
