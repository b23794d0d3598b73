/*
 * Holds the screen state for a food and recipe search view and publishes it as a read-only
 * StateFlow. Callers toggle whether the sort and filter options are shown, and each change
 * produces a new state copy.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.EntryDeleter
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Receives the dispatcher along with its other dependencies and hands it to AbstractViewModel.
 */
class FoodAndRecipeSearchComposeViewModel(
    private val appContext: Context,
    private val dsManager: DataStoreManager,
    private val stateHandle: SavedStateHandle,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val foodJournalAddAutoCompleteUseCase: SearchUseCase,
    private val avoHelper: AsyncDataLoader,
    private val loadEatenHistoryUseCase: EatenHistoryRepository,
    private val quickAddFoodUseCase: LogRecipeUseCase,
    private val closeSearchSessionUseCase: RemindersOptInUseCase,
    private val undoFoodLogUseCase: EntryDeleter,
    private val creditFoodLogStreakUseCase: FoodCollectionUseCase,
    private val dispatcher: CoroutineDispatcher,
) : AbstractViewModel(dispatcher) {

    /**
     * Starts from the default FoodAndRecipeSearchUiState; only this class can write to it.
     */
    private val mutableUiState = MutableStateFlow(FoodAndRecipeSearchUiState())
    /**
     * Collectors read this view, so state changes go through the setters below.
     */
    val uiState: StateFlow<FoodAndRecipeSearchUiState> = mutableUiState.asStateFlow()

    /**
     * update swaps the state atomically, so a concurrent filter toggle cannot overwrite this
     * change.
     */
    fun setSortOptionsVisible(isVisible: Boolean) {
        mutableUiState.update { it.copy(isSortOptionsVisible = isVisible) }
    }

    /**
     * Changes only the filter flag and leaves the sort flag as it was.
     */
    fun setFilterOptionsVisible(isVisible: Boolean) {
        mutableUiState.update { it.copy(isFilterOptionsVisible = isVisible) }
    }
}
