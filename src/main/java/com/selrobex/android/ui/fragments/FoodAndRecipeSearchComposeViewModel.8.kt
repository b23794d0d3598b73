package com.selrobex.android.ui.fragments

import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.IFullDayEntriesResult
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import wn.j_2

/**
 * Turns each intent into either a state change on uiState or a one-off effect sent on
 * eventChannel. Effects that navigate or open dialogs read the state at the moment they are sent.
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
     * All screen state lives in this one flow. Changes go through update, which reapplies its
     * lambda if another write got in first, so no change is lost.
     */
    private val uiState = MutableStateFlow(FoodAndRecipeSearchState.Initial)
    /**
     * Results are cached per meal type and sort pair, so changing either one looks up a separate
     * entry.
     */
    private val snapshotCache = HashMap<EatenHistorySnapshotKey, IFullDayEntriesResult>()
    private var debounceMillis: Long = 0L
        private set

    /**
     * receiveAsFlow hands each effect to only one collector. A second collector would split the
     * effects rather than see all of them.
     */
    val effects: Flow<FoodAndRecipeSearchEffect> = eventChannel.receiveAsFlow()

    /**
     * As a data class it compares by value, so two keys with the same meal type and sort find the
     * same cache entry.
     */
    private data class EatenHistorySnapshotKey(val mealType: MealType, val sort: EatenHistorySort)

    fun processIntent(intent: FoodAndRecipeSearchIntent) {
        when (intent) {
            is FoodAndRecipeSearchIntent.SwitchTab -> {
                switchTab(tab = intent.tab, searchQuery = intent.searchQuery)
                triggerPageViewEvent(intent.tab)
            }

            is FoodAndRecipeSearchIntent.UpdateSortType -> {
                updateSortType(sortType = intent.sortType)
            }

            is FoodAndRecipeSearchIntent.UpdateFilterHelper -> updateFilters(filtersHelper = intent.filtersHelper)

            is FoodAndRecipeSearchIntent.UpdateSearchQuery -> {
                onSearchTextChanged(searchExpression = intent.query)
            }

            is FoodAndRecipeSearchIntent.ShowMealTypeChooseDialog -> {
                // send can suspend, so it needs a coroutine. The meal type fields are read when
                // the coroutine runs, not when the intent arrived.
                viewModelScope.launch {
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.ShowMealTypeChooseDialog(
                            intent = createResultIntent(true),
                            choosableMealTypes = getEatenHistoryFlow().value.headingsUsedInDiary,
                            curSelectedMealType = getEatenHistoryFlow().value.curSelectedMealType
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.UpdateSelectedMealType -> {
                // Picking a meal type also collapses the expanded history list.
                uiState.update {
                    it.copy(
                        curSelectedMealType = intent.mealType,
                        isEatenHistoryExpanded = false
                    )
                }
            }

            is FoodAndRecipeSearchIntent.GoToRecipeDetailsScreen -> {
                viewModelScope.launch {
                    // Runs before any navigation effect is sent. The same order is used by every
                    // intent that leaves this screen.
                    showEatenHistoryLoadingFor()
                    // Finishes in this coroutine before the details effect is sent, so the recipe
                    // is recorded before navigation starts.
                    addRecipeFromResultsFor(
                        recipe = intent.selectedCookBookRecipe,
                        page = intent.positionInResultSetPage,
                        position = intent.positionInResultSet
                    )
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.GoToRecipeDetailsScreen(
                            selectedCookBookRecipe = intent.selectedCookBookRecipe,
                            curSelectedMealType = getEatenHistoryFlow().value.curSelectedMealType
                        )
                    )
                }
            }

            FoodAndRecipeSearchIntent.OnAddNewRecipeClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoadingFor()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.OnAddNewRecipeClicked(
                            curSelectedMealType = getEatenHistoryFlow().value.curSelectedMealType
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.FoodSearchAutoCompleteSuggestionClicked -> {
                onSearchTextChanged(intent.suggestion)
            }

            FoodAndRecipeSearchIntent.ResumeFromNavigation -> {
                triggerPageViewEvent(uiState.value.selectedTab)
            }

            is FoodAndRecipeSearchIntent.DoFilterSuggestions -> {
                filterSuggestions(intent.searchExpression.trim())
            }

            FoodAndRecipeSearchIntent.SetAutoCompleteSuggestionsVisible -> {
                // An empty expression is used when the suggestions become visible, before the user
                // has typed anything.
                filterSuggestions("")
            }

            is FoodAndRecipeSearchIntent.SetIfAddNewFooterVisible -> {
                setProgressVisible(intent.visible)
            }

            FoodAndRecipeSearchIntent.OnAddNewFoodClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoadingFor()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.OnAddNewFoodClicked(
                            curSelectedMealType = getEatenHistoryFlow().value.curSelectedMealType,
                            suggestedFoodName = getEatenHistoryFlow().value.foodSearchQuery
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.ShowOrHideSearchErrorDialog -> {
                setEmptyStateVisible(intent.showingDialog)
            }

            FoodAndRecipeSearchIntent.OnCloseClicked -> {
                closeSheet()
            }

            is FoodAndRecipeSearchIntent.FoodSearchResultItemClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoadingFor()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.DralaRelInfoPage(
                            recipeSummary = intent.recipeSummary,
                            finalPosition = intent.finalPosition,
                            searchIndex = intent.searchIndex,
                            searchPageNo = intent.searchPageNo,
                            selectedMealType = getEatenHistoryFlow().value.curSelectedMealType,
                            selectedTab = getEatenHistoryFlow().value.selectedTab
                        )
                    )
                }
            }
            is FoodAndRecipeSearchIntent.ChangeHistorySort -> {
                // State changes first, so the list re-sorts and collapses without waiting for the
                // sort to be saved.
                uiState.update {
                    it.copy(
                        eatenHistorySort = intent.sort,
                        isEatenHistoryExpanded = false
                    )
                }
                viewModelScope.launch {
                    // The sort is saved by its enum constant name, so renaming a constant changes
                    // what is stored.
                    dataStoreManager.setFoodSearchHistorySort(getContext(), intent.sort.name)
                }
                // This always reports the HISTORY tab, whatever tab is selected.
                triggerPageViewEvent(SearchTab.HISTORY)
            }
            FoodAndRecipeSearchIntent.ShowHistorySortChooser -> {
                viewModelScope.launch {
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.ShowHistorySortChooser(
                            currentSort = getEatenHistoryFlow().value.historySort,
                        )
                    )
                }
            }
            FoodAndRecipeSearchIntent.ToggleHistoryShowMore -> {
                // The flip happens inside update, so two quick toggles each act on the latest
                // value.
                uiState.update { it.copy(isEatenHistoryExpanded = !it.isEatenHistoryExpanded) }
            }
            is FoodAndRecipeSearchIntent.QuickAdd -> {
                quickAdd(intent)
            }
            is FoodAndRecipeSearchIntent.OnEatenHistoryItemClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoadingFor()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.GoDetailsFromHistory(
                            item = intent.item,
                            dailyFoodIntakeSource = getEatenHistoryFlow().value.selectedTab,
                            curSelectedMealType = getEatenHistoryFlow().value.curSelectedMealType,
                            quickAddSourceText = getQuickAddSourceText(intent.source)
                        )
                    )
                }
            }
            is FoodAndRecipeSearchIntent.OnEntrySavedFromDetails -> {
                onEntrySavedFromDetails(
                    intent.title,
                    intent.mealTypeLocalId,
                    intent.recipeId,
                    intent.entryLocalId,
                    intent.countedForReminders
                )
            }
            is FoodAndRecipeSearchIntent.UndoSnackbar -> {
                undoSnackbar(intent.snackbarId)
            }
            is FoodAndRecipeSearchIntent.SetSnackbarTimeout -> {
                // Clamped against 4000 ms by a shrunk ranges helper
                debounceMillis = j_2.e(intent.millis, 4000L)
            }
        }
    }

    companion object {
        val defaultHistoryBatchSize: Int = 50
        val defaultHistoryMaxEvents: Int = 500
        val defaultHistoryPageSize: Int = 20
    }
}
