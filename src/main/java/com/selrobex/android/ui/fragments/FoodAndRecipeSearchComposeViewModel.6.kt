package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.RecipeSearchFilter
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.HashMap
import java.util.LinkedHashSet

@HiltViewModel
class FoodAndRecipeSearchComposeViewModel @Inject constructor(
    private val searchUseCase: SearchUseCase,
    private val recipeUseCase: EatenHistoryRepository,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val entryUseCase: LogRecipeUseCase,
    private val bookmarkUseCase: FoodCollectionUseCase,
    private val analyticsUtils: AsyncDataLoader,
    private val dataStoreManager: DataStoreManager,
    @ApplicationContext private val context: Context,
    private val savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    private val _uiState = MutableStateFlow(FoodAndRecipeSearchState())
    val uiState = _uiState.asStateFlow()

    private val mutex = Mutex()

    private val addedEntryLocalIds = LinkedHashSet<Long>()

    private val snapshotCache = HashMap<EatenHistorySnapshotKey, List<SearchHistoryItemDTO>>()
    private var pendingCount = 0

    /**
     * A data class, so equal meal and sort pairs find the same cache entry.
     */
    private data class EatenHistorySnapshotKey(
        private val mealType: MealType,
        private val sort: EatenHistorySort
    )

    private fun quickAdd(intent: FoodAndRecipeSearchIntent.QuickAdd) {
        val recipeId = intent.item.recipeId
        /**
         * A second tap on a recipe that is still being logged is ignored; the id is marked in
         * flight before any work starts.
         */
        if (uiState.value.quickAddsInFlight.contains(recipeId)) return
        _uiState.update { it.copy(quickAddsInFlight = it.quickAddsInFlight + recipeId) }
        /**
         * The meal is read before the coroutine starts, so changing the meal mid-request still
         * logs to the one shown at tap time.
         */
        val mealType = uiState.value.curSelectedMealType
        /**
         * UNDISPATCHED makes the coroutine start asking for the mutex right away, so quick adds
         * queue on the lock in the order they were tapped; the mutex then runs them one at a time.
         */
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
            try {
                entryUseCase.execute(
                    LogRecipeUseCase.LogRecipeParams(
                        recipeId = recipeId,
                        portionId = intent.item.portionId,
                        numUnits = intent.item.portionAmount,
                        servingDescription = intent.item.servingDescription,
                        mealType = mealType,
                        source = getQuickAddSourceText(intent.source),
                        searchExpression = intent.searchExpression
                    ),
                    onCollected = { text, entryLocalId -> addRecipeEntryFor(recipeId, text, mealType, entryLocalId) },
                    onComplete = { viewModelScope.launch { quickAddFollowUp() } }
                )
            } finally {
                // Runs even when logging throws, so the recipe is still selected.
                selectRecipe(recipeId)
            }
            }
        }
    }

    // Matches the food query against the recent and most-eaten history of the selected meal.
    private fun refreshSearchHistory() {
        _uiState.update { s ->
            val mealType = MealType.fromOrdinal(s.curSelectedMealType.mOrdinal)
            val q = s.foodSearchQuery
            s.copy(resultList = if (s.selectedTab == SearchTab.FOOD && q.isNotBlank()) {
                RecipeSearchFilter.filterRecipes(
                    q,
                    snapshotCache[EatenHistorySnapshotKey(mealType, EatenHistorySort.RECENT)] ?: emptyList(),
                    snapshotCache[EatenHistorySnapshotKey(mealType, EatenHistorySort.MOST)] ?: emptyList()
                )
            } else {
                // Results are cleared on other tabs or for a blank query; a meal with no cached
                // history counts as empty.
                emptyList()
            })
        }
    }

    /**
     * Ids of zero or below are skipped; the set drops repeats and keeps the order in which entries
     * were added.
     */
    private fun rememberAddedEntry(localId: Long) {
        if (localId > 0L) addedEntryLocalIds.add(localId)
    }

    private fun rememberTab(tab: SearchTab) {
        viewModelScope.launch { dataStoreManager.setFoodSearchLastTab(context, tab.name) }
    }

    // Route argument first, then food when opened from the search icon, then the last remembered tab.
    private suspend fun resolveInitialTab(isRecipeSearchEnabledMarket: Boolean): SearchTab {
        val urlTab = savedStateHandle.get<String>("selected_tab")
        // An unknown route tab name falls through to the next rule, and a route tab skips the
        // recipe market check.
        if (urlTab != null) SearchTab.entries.firstOrNull { it.name == urlTab }?.let { return it }
        if (savedStateHandle.get<Boolean>("others_is_from_search_icon") == true) {
            return SearchTab.FOOD
        }
        val saved = dataStoreManager.getFoodSearchLastTab(context)
        val tab = SearchTab.entries.firstOrNull { it.name == saved } ?: SearchTab.FOOD
        // A saved recipes tab falls back to food where recipe search is off.
        return if (tab == SearchTab.RECIPES && !isRecipeSearchEnabledMarket) SearchTab.FOOD else tab
    }

    /**
     * Loading and error states give an empty list.
     */
    private fun EatenHistoryFlow.eatenItemsOrEmpty() =
        (this as? EatenHistoryFlow.Success)?.page?.items ?: emptyList()

    private fun currentSelectedTab(): SearchTab {
        val selectedTab = savedStateHandle.get<String>("selected_tab")
        // A missing or unknown tab name means food.
        return SearchTab.entries.firstOrNull { it.name == selectedTab } ?: SearchTab.FOOD
    }

    private fun selectTab(tab: SearchTab) {
        _uiState.update { it.copy(selectedTab = tab, tabChangedByUser = true) }
        rememberTab(tab)
    }

}
