package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.EntryDeleter
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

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
     * Same as the primary constructor, with the dispatcher fixed to Dispatchers.IO.
     */
    constructor(
        appContext: Context,
        dsManager: DataStoreManager,
        stateHandle: SavedStateHandle,
        fetchFoodSearchUseCase: FetchFoodSearchUseCase,
        foodJournalAddAutoCompleteUseCase: SearchUseCase,
        avoHelper: AsyncDataLoader,
        loadEatenHistoryUseCase: EatenHistoryRepository,
        quickAddFoodUseCase: LogRecipeUseCase,
        closeSearchSessionUseCase: RemindersOptInUseCase,
        undoFoodLogUseCase: EntryDeleter,
        creditFoodLogStreakUseCase: FoodCollectionUseCase,
    ) : this(
        appContext,
        dsManager,
        stateHandle,
        fetchFoodSearchUseCase,
        foodJournalAddAutoCompleteUseCase,
        avoHelper,
        loadEatenHistoryUseCase,
        quickAddFoodUseCase,
        closeSearchSessionUseCase,
        undoFoodLogUseCase,
        creditFoodLogStreakUseCase,
        Dispatchers.IO,
    )

    private var nextSnackbarId = 0L

    private val mutableUiState = MutableStateFlow(FoodAndRecipeSearchUiState())
    val uiState: StateFlow<FoodAndRecipeSearchUiState> = mutableUiState.asStateFlow()

    fun setSortOptionsVisible(isVisible: Boolean) {
        // update applies copy atomically, so the other state fields are kept even when updates run
        // concurrently.
        mutableUiState.update { it.copy(isSortOptionsVisible = isVisible) }
    }

    fun setFilterOptionsVisible(isVisible: Boolean) {
        mutableUiState.update { it.copy(isFilterOptionsVisible = isVisible) }
    }

    /**
     * Data class equality covers only meal type and sort, so queries that differ only in expanded
     * give equal keys.
     */
    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort,
    )

    data class EatenHistoryQuery(
        val mealType: IMealType,
        val sort: EatenHistorySort,
        val expanded: Boolean,
    )

    data class FoodSearchResult(
        val recipeSummary: RecipeSummary,
        val searchPageNo: Int,
        val searchIndex: Int,
        val quantity: String,
        val rdiDetails: String
    )

    inner class CookBookRecipeSource(
        private val context: Context,
        private val dsManager: DataStoreManager,
        private val searchExpression: String,
        private val pageLimit: Int,
        private val sortType: SortType,
        private val filtersHelper: SearchFilters
    ) : PagingSource<Long, CountProvider>() {

        /**
         * Returns the key of the page nearest the anchor: a neighbour's prevKey plus 1 or nextKey
         * minus 1. A page with prevKey 2 refreshes from key 3; with no anchor the refresh starts
         * from the first page.
         */
        override fun getRefreshKey(state: PagingState<Long, CountProvider>): Long? {
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.let { closestPage ->
                    closestPage.prevKey?.let { it + 1 }
                        ?: closestPage.nextKey?.let { it - 1 }
                }
            }
        }

        private suspend fun findRecipes(pageNumber: Long): CookBookRecipeCollection {
            val request = DTOCookBookRecipeSearch(
                foodSearchExpression = searchExpression,
                pageNumber = pageNumber.toInt(),
                limit = pageLimit,
                prepAndCookTimeMinutesRanges = filtersHelper.prepAndCookTimeMinutesRanges,
                totalFatPercentageRanges = filtersHelper.fatPerPortionPercentRange,
                proteinPercentageRanges = filtersHelper.proteinPerPortionPercentRange,
                carbohydratePercentageRanges = filtersHelper.carbohydratePerPortionPercentRange,
                caloriesPerServingRanges = filtersHelper.caloriesPerServingRanges,
                sortBy = sortType.getServerString()
            )
            return CommunicationHelper.searchCookBook(
                context,
                request,
                dsManager.isKilojoules(context)
            )
        }

        private fun toPageItems(
            pageNumber: Long,
            collection: CookBookRecipeCollection
        ): List<CountProvider> {
            // Rows carry 1-based positions: the third recipe on page 0 gets pageNumber 1 and index
            // 3.
            return collection.cookBookRecipes
                .mapIndexed { index, recipe ->
                    // a count of 1 marks a cook book recipe row
                    FoodEntryRow(
                        foodEntry = recipe,
                        count = 1,
                        pageNumber = pageNumber.toInt() + 1,
                        index = index + 1,
                    )
                }.toList().also {
                    // update search results summary info
                    if (pageNumber == 0L && it.isNotEmpty()) {
                        updateTotalResults(collection.totalResults)
                    }
                }
        }

        private fun isFullPage(pageNumber: Long, items: List<CountProvider>): Boolean {
            val recipeCount =
                items.count { it is FoodEntryRow && it.count == 1 }
            // a page is full only if it holds at least one recipe and as many as were requested
            return recipeCount > 0 && recipeCount == pageLimit
        }

        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, CountProvider> {
            // A null key is the initial load, which always starts at page 0.
            val pageNumber = params.key ?: 0L

            // This call sits outside the try, so anything it throws is not turned into a
            // LoadResult.Error.
            this@FoodAndRecipeSearchComposeViewModel.getSearchHistoryState().setTimestamp(pageNumber)
            return try {
                val response = findRecipes(pageNumber)
                val pageItems = toPageItems(pageNumber, response)
                // Fullness is decided before the collection is handed on, so the callback cannot
                // change whether a next page is requested.
                val isFull = isFullPage(pageNumber, pageItems)
                onCookBookRecipeCollection(response)
                // Page 0 has no previous key, and a short page ends paging. With pageLimit 20, a
                // page of 20 recipes asks for the next page and a page of 7 stops.
                LoadResult.Page(
                    data = pageItems,
                    prevKey = if (pageNumber == 0L) null else pageNumber - 1,
                    nextKey = if (isFull) pageNumber + 1 else null,
                )
            } catch (t: Throwable) {
                // Any failure in fetching, mapping or the callback becomes an error result for
                // this page rather than being thrown out of load.
                LoadResult.Error(t)
            }
        }
    }


    companion object {
        fun firstLimit() = getDefaultHistoryBatchSize()
        fun getFoodSearchLimit() = getDefaultHistoryMaxEvents()
        fun getDefaultSortIndex() = getDefaultHistoryPageSize()
    }

}
