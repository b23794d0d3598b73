package com.selrobex.android.ui.fragments

import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FoodAndRecipeSearchComposeViewModel(
    private val asyncDataLoader: AsyncDataLoader,
    private val eatenHistoryRepository: EatenHistoryRepository,
    private val logRecipeUseCase: LogRecipeUseCase,
    private val dispatcher: CoroutineDispatcher,
) : AbstractViewModel() {

    private val state = MutableStateFlow(FoodAndRecipeSearchState())
    val uiState: StateFlow<FoodAndRecipeSearchState> = state.asStateFlow()

    private val activeJobs = HashMap<Long, Job>()

    private val searchHistory = SearchHistoryState()

    private var nextSnackbarId: Long = 0L

    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort,
    )

    private fun onEntrySavedFromDetails(
        title: String,
        mealTypeLocalId: Int,
        recipeId: Long,
        entryLocalId: Long,
        countedForReminders: Boolean,
    ) {
        val meal = MealType.fromLocalId(mealTypeLocalId)
        state.update { current ->
            // Clear the search on the active tab before counting the saved entry
            val cleared = when (current.selectedTab) {
                SearchTab.FOOD -> current.copy(
                    foodSearchExpression = "",
                    isFoodSearchCleared = true,
                    foodSearchResults = emptyList(),
                    searchInputResetToken = current.searchInputResetToken + 1,
                )
                SearchTab.RECIPES -> current.copy(
                    recipeSearchExpression = "",
                    searchInputResetToken = current.searchInputResetToken + 1,
                )
                // Nothing is cleared on this tab, but the counts below still go up.
                SearchTab.HISTORY -> current
            }
            cleared.copy(
                entriesAddedCount = cleared.entriesAddedCount + 1,
                recipeCounts = cleared.recipeCounts.rememberRecipeCount(recipeId),
                detailsSavedCount = cleared.detailsSavedCount + 1,
            )
        }
        /**
         * The update above leaves selectedTab as it was, so this checks the same tab that was
         * cleared.
         */
        if (uiState.value.selectedTab == SearchTab.FOOD) {
            onSearchExpressionChanged("")
        }
        rememberAddedEntry(entryLocalId)
        /**
         * These two launches run independently, so the snackbar does not wait for the history
         * lookup.
         */
        viewModelScope.launch {
            showEntrySavedSnackbar(title, meal, undoActionForEntry(entryLocalId, recipeId, countedForReminders))
        }
        viewModelScope.launch {
            val item = eatenHistoryRepository.findRecipeHistoryItem(recipeId, meal)
            // If no history item is found, nothing is added to eaten history.
            if (item != null) {
                addEatenHistoryItem(item)
            }
        }
    }

    /**
     * Unlike a save from details, this leaves the search untouched, does not raise
     * detailsSavedCount, and always passes true for countedForReminders.
     */
    private fun onQuickAdded(recipeId: Long, title: String, mealType: IMealType, entryLocalId: Long) {
        state.update { current ->
            current.copy(
                entriesAddedCount = current.entriesAddedCount + 1,
                recipeCounts = current.recipeCounts.rememberRecipeCount(recipeId),
            )
        }
        rememberAddedEntry(entryLocalId)
        viewModelScope.launch {
            showEntrySavedSnackbar(title, mealType, undoActionForEntry(entryLocalId, recipeId, true))
        }
    }

    /**
     * Any tab other than FOOD reads recipeSearchExpression.
     */
    private fun currentSearchExpression(): String {
        if (uiState.value.selectedTab == SearchTab.FOOD) {
            return uiState.value.foodSearchExpression
        }
        return uiState.value.recipeSearchExpression
    }

    private fun historyEventsToSend(maxHistoryEventsToSend: Int): List<SearchHistoryItemDTO> {
        // With n=0 or no history this is empty. For example, if the last three events are a, b, c
        // and the current expression is c, only a and b are sent.
        val list = searchHistory.items.takeLast(maxHistoryEventsToSend)
        // Leave out the newest event when it repeats the current search expression
        return if (list.isNotEmpty() && list.last().searchExpression == currentSearchExpression()) {
            list.subList(0, list.size - 1)
        } else {
            list
        }
    }

    /**
     * An empty event list gives an empty string.
     */
    private fun historyEventsText(maxHistoryEventsToSend: Int): String =
        historyEventsToSend(maxHistoryEventsToSend).joinToString(" => ") { historyItemText(it) }

    private fun historyItemText(item: SearchHistoryItemDTO): CharSequence = item.displayText

    private fun pushSnackbar(text: String, undo: SnackbarAction) {
        // Ids start at 1 and increase by one, so each snackbar has its own key in activeJobs.
        val id = ++nextSnackbarId
        // Newest snackbar goes first; at most four are kept
        val previous = state.getAndUpdate { current ->
            current.copy(snackbars = (listOf(SnackbarItem(id, text, undo)) + current.snackbars).take(4))
        }
        // Snackbars pushed out of the list no longer need their auto-dismiss jobs
        for (removed in previous.snackbars.drop(3)) {
            // drop(3) must match take(4) above, because prepending one item pushes out everything
            // from index 3 of the old list. For example, with snackbars 4,3,2,1 shown, pushing 5
            // keeps 5,4,3,2, so only job 1 is cancelled. If one limit changes, the other must
            // change with it.
            activeJobs.remove(removed.id)?.cancel()
        }
        activeJobs[id] = viewModelScope.launch {
            delay(snackbarDurationMillis)
            // The job removes its own entry before dismissing the snackbar, so activeJobs holds
            // only pending timers.
            activeJobs.remove(id)
            state.update { current -> current.copy(snackbars = current.snackbars.filter { it.id != id }) }
        }
    }
}
