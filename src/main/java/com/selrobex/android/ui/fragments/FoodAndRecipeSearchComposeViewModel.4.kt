package com.selrobex.android.ui.fragments

import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.QuickAddSource
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FoodAndRecipeSearchComposeViewModel : AbstractViewModel() {

    /**
     * Cache key, so each meal type and sort pair keeps its own snapshot.
     */
    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort
    )

    private val eatenHistoryUseCase: SearchUseCase
    private val analyticsUtils: AsyncDataLoader
    private val recipeUseCase: EatenHistoryRepository
    private val uiState = MutableStateFlow(FoodAndRecipeSearchState())
    val state: StateFlow<FoodAndRecipeSearchState> = uiState.asStateFlow()
    private var eatenHistoryJob: Job? = null
    private val eatenHistoryFlow: Flow<*>
    private val eatenHistorySnapshotCache = HashMap<EatenHistorySnapshotKey, List<Any>>()
    private val searchHistory = SearchHistoryState()
    private val events: Flow<*>
    private var pendingLoads = 0

    private fun handleCookBookCollection(cookBookRecipeCollection: CookBookRecipeCollection) {
        val searchExpression = currentSearchExpression()
        val eventsConfiguration = AnalyticsUtils.Companion.getEventTracking()
        val totalResults = cookBookRecipeCollection.totalResults
        // When events are sent, the method returns, so the page number is never set in the same
        // call.
        if (shouldSendSearchEvents(searchExpression)) {
            sendSearchEvents(eventsConfiguration, totalResults, searchExpression)
            return
        }
        if (shouldClearSearchHistory(searchExpression)) {
            searchHistory.setPageNo(totalResults)
        }
    }

    private fun sendSearchEvents(eventsConfiguration: EventTracking?, totalResults: Int, searchExpression: String) {
        reportSearch(eventsConfiguration, totalResults, searchExpression)
        saveSearchHistoryItem(searchExpression, totalResults)
    }

    /**
     * Returns a new map and leaves the input unchanged, e.g. {7=2} with id 7 gives {7=3}, and an
     * absent id starts at 1.
     */
    private fun incrementRecipeCount(map: Map<Long, Int>, recipeId: Long): Map<Long, Int> {
        val mutable = map.toMutableMap()
        mutable[recipeId] = (mutable[recipeId] ?: 0) + 1
        return mutable
    }

    private suspend fun loadEatenHistory(query: EatenHistoryQuery) {
        val mealType = MealType.fromOrdinal(query.mealType.getMOrdinal())
        // The All meal type loads nothing and prefetches nothing, so the state keeps whatever
        // history it had.
        if (mealType == MealType.All) {
            return
        }
        val request = EatenHistoryRepository.Request(query.sort, mealType, query.expanded)
        val key = EatenHistorySnapshotKey(mealType, query.sort)
        // A cached snapshot skips the load and is rebuilt against the current request, so a change
        // to the expanded flag alone reuses the same snapshot.
        val snapshot = eatenHistorySnapshotCache[key]
        if (snapshot != null) {
            uiState.update { current ->
                current.copy(eatenHistory = recipeUseCase.fromSnapshot(snapshot, request))
            }
            onEatenHistoryUpdated()
        } else {
            recipeUseCase.load(request) { result: EatenHistoryFlow ->
                eatenHistorySnapshotCache[key] = result.toSnapshot()
                uiState.update { current ->
                    current.copy(eatenHistory = result)
                }
                onEatenHistoryUpdated()
            }
        }

        // Also load the other sort order into the cache, unless it is already there.
        val otherSort = if (query.sort == EatenHistorySort.RECENT) EatenHistorySort.MOST else EatenHistorySort.RECENT
        val otherKey = EatenHistorySnapshotKey(mealType, otherSort)
        if (eatenHistorySnapshotCache.containsKey(otherKey)) {
            return
        }
        // The prefetched sort only fills the cache and always asks for the collapsed list; the
        // visible history is not replaced.
        recipeUseCase.load(EatenHistoryRepository.Request(otherSort, mealType, false)) { result: EatenHistoryFlow ->
            eatenHistorySnapshotCache[otherKey] = result.toSnapshot()
            onEatenHistoryUpdated()
        }
    }

    private fun getQuickAddSourceName(source: QuickAddSource): String {
        return when (source) {
            QuickAddSource.HISTORY_MOST -> "most_eaten"
            QuickAddSource.HISTORY_RECENT -> "recently_eaten"
            // FROM_HISTORY takes its name from the sort currently held in state.
            QuickAddSource.FROM_HISTORY -> when (state.value.historySort) {
                EatenHistorySort.MOST -> "most_eaten"
                EatenHistorySort.RECENT -> "recently_eaten"
            }
        }
    }

    private fun saveSearchHistoryItem(searchExpression: String, totalEntities: Int) {
        val event = SearchHistoryItemDTO(
            queryString = searchExpression,
            totalResults = totalEntities.toString()
        )
        searchHistory.addHistoryItem(event)
        // Set after the add, so the count includes this item.
        event.position = searchHistory.historyItems.size
    }

    private fun showEatenHistoryLoading() {
        // The loading flag is set before the refresh starts.
        uiState.update { current ->
            current.copy(eatenHistoryLoading = true)
        }
        refreshEatenHistory()
    }

    private fun observeEatenHistory() {
        viewModelScope.launch {
            // distinctUntilChanged means history reloads only when meal type, sort or expanded
            // differ by equals, not on every state update.
            state.map { current ->
                EatenHistoryQuery(current.mealType, current.historySort, current.eatenHistoryExpanded)
            }.distinctUntilChanged().collect { query ->
                loadEatenHistory(query)
            }
        }
    }
}
