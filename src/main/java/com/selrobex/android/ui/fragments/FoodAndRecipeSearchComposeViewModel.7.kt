package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_provider.FoodProvider
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.ui.food_recipe_search.EatenHistoryContent
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.EatenHistoryState
import com.selrobex.android.ui.food_recipe_search.ListItem
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import com.selrobex.android.R

class FoodAndRecipeSearchComposeViewModel(
    private val context: Context,
    private val dataStoreManager: DataStoreManager,
    private val savedStateHandle: SavedStateHandle,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val eatenHistoryUseCase: SearchUseCase,
    private val analyticsUtils: AsyncDataLoader,
    private val recipeUseCase: EatenHistoryRepository,
    private val dispatcher: CoroutineDispatcher,
) : AbstractViewModel() {

    private val _uiState = MutableStateFlow(FoodAndRecipeSearchState())
    val uiState: StateFlow<FoodAndRecipeSearchState> = _uiState.asStateFlow()

    private var eatenHistoryJob: Job? = null
    private var pendingLoads = 0
    private val mutex = Mutex()

    val foodResults: Flow<*>
    private val searchInput: SearchInputHolder
    val recipeResults: Flow<*>
    val eatenHistoryFlow: Flow<*>

    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort,
    )

    private val snapshotCache = HashMap<EatenHistorySnapshotKey, List<EatenHistoryItem>>()

    private fun setLoading(loading: Boolean) {
        _uiState.update { it.copy(isLoading = loading) }
    }

    private fun applySavedItem(saved: EatenHistoryItem) {
        // Cached lists are rewritten in place through setValue, which HashMap allows during
        // iteration, so snapshots for every meal type and sort also carry the saved portion.
        for (entry in snapshotCache.entries) {
            entry.setValue(entry.value.map { mergeSavedItem(it, saved) })
        }
        _uiState.update { state ->
            val loaded = state.eatenHistoryState as? EatenHistoryState.Loaded
            state.copy(
                eatenHistoryState = if (loaded == null) {
                    state.eatenHistoryState
                } else {
                    EatenHistoryState.Loaded(
                        EatenHistoryContent(
                            loaded.content.listItems.map { listItem ->
                                if (listItem is ListItem.Entry) {
                                    listItem.copy(item = mergeSavedItem(listItem.item, saved))
                                } else {
                                    listItem
                                }
                            },
                            loaded.content.items.map { mergeSavedItem(it, saved) },
                        )
                    )
                },
                foodItems = state.foodItems.map { mergeSavedItem(it, saved) },
            )
        }
    }

    // Copies the saved portion details onto the item with the same id.
    private fun mergeSavedItem(item: EatenHistoryItem, saved: EatenHistoryItem): EatenHistoryItem {
        // Items with another id are returned as the same instance, unchanged.
        if (item.id != saved.id) return item

        return item.copy(
            portionId = saved.portionId,
            portionAmount = saved.portionAmount,
            servingText = saved.servingText,
            meal = saved.meal,
            facade = saved.facade,
        )
    }

    fun onSearchTextChanged(searchExpression: String) {
        eatenHistoryJob?.cancel()
        // Bumping the counter invalidates any suggestion request already in flight. Its onSuccess
        // sees a stale id and drops its results even if cancellation came too late.
        pendingLoads++
        when (uiState.value.currentTab) {
            // Typing while on the history tab moves to the food tab and carries the text over.
            SearchTab.HISTORY -> {
                val tab = SearchTab.FOOD
                switchTab(tab, searchExpression)
                notifyTabSelected(tab)
            }

            SearchTab.FOOD -> {
                _uiState.update {
                    it.copy(
                        foodQuery = searchExpression.trim(),
                        showNoSuggestionsError = false,
                    )
                }
                refreshSearch()
            }

            // The recipe tab only stores the trimmed query and starts no search here.
            SearchTab.RECIPES -> {
                _uiState.update {
                    it.copy(recipeQuery = searchExpression.trim())
                }
            }
        }
    }

    private fun switchTab(tab: SearchTab, query: String) {
        eatenHistoryJob?.cancel()
        // When called from onSearchTextChanged the counter is bumped twice. Only the change in
        // value matters, not the exact number.
        pendingLoads++
        _uiState.update { state ->
            when (tab) {
                SearchTab.FOOD ->
                    state.copy(
                        currentTab = tab,
                        foodQuery = query.trim(),
                        showNoSuggestionsError = false,
                    )

                SearchTab.RECIPES ->
                    state.copy(
                        currentTab = tab,
                        recipeQuery = query.trim(),
                    )

                SearchTab.HISTORY ->
                    state.copy(
                        currentTab = tab,
                    )
            }
        }
        // The tab is stored by its enum name, so renaming a SearchTab constant changes the stored
        // value.
        savedStateHandle["selected_tab"] = tab.name
        loadTab(tab)
        refreshSearch()
    }

    fun doFilterSuggestions(searchExpression: String) {
        eatenHistoryJob?.cancel()
        // Capture the id after incrementing, so this request counts as the newest one until
        // another text change, tab switch or suggestion request bumps the counter again.
        val requestId = ++pendingLoads
        eatenHistoryJob = viewModelScope.launch {
            eatenHistoryUseCase.execute(
                input = SearchUseCase.SearchParams(
                    searchExpression = searchExpression,
                    searchUri = FoodProvider.CONTENT_AUTOSUGGEST_URI,
                    priority = FoodSearchIndex.priorityLevel,
                ),
                onSuccess = { result ->
                    // Results of a request that was superseded are dropped.
                    if (requestId == pendingLoads) {
                        val currentState = _uiState.value
                        // The error flag stays set once raised, and is also raised when the
                        // expression in state no longer matches the one these suggestions were
                        // fetched for.
                        val hasError = currentState.showNoSuggestionsError || currentState.searchExpression != searchExpression
                        _uiState.update {
                            it.copy(
                                suggestions = result.toList(),
                                recentSuggestions = if (searchExpression.isBlank()) result.toList() else it.recentSuggestions,
                                showNoSuggestionsError = hasError
                            )
                        }
                    }
                },
                onError = {},
            )
        }
    }

    private fun hasNoQuery(): Boolean {
        // True when either the suggestions or the text is empty.
        return searchInput.suggestions.isEmpty() || searchInput.text.isEmpty()
    }

    private suspend fun showSnackbar(text: String, mealType: IMealType, undo: UndoAction) {
        // A blank text shows no snackbar at all.
        if (text.isBlank()) return
        val mess = mealType.localizedName(context)
        val t = context.getString(R.string.snackbar_meal_entry_message, text, mess)
        emitSnackbar(t, undo)
    }

    fun getResultIntent(isFromChangingMealType: Boolean): Intent {
        return Intent().putExtra(EXTRA_IS_FROM_CHANGING_MEAL_TYPE, isFromChangingMealType)
    }

    override fun onCleared() {
        // Resources are released before the base class finishes clearing.
        releaseResources()
        super.onCleared()
    }

    companion object {
        private val EXTRA_IS_FROM_CHANGING_MEAL_TYPE = "is_from_changing_meal_type"
    }
}
