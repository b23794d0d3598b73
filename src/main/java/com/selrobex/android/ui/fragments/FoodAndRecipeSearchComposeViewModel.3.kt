package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.IFood
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.usecase.EntryDeleter
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FetchRecipeSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import com.selrobex.android.R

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

    companion object {
        fun getDefaultHistoryBatchSize(): Int {
            return defaultHistoryBatchSize
        }

        fun getExtendedHistoryBatchSize(): Int {
            return extendedHistoryBatchSize
        }

        fun getMaxHistoryBatchSize(): Int {
            return maxHistoryBatchSize
        }
    }

    private var itemSequence: Long = 0L

    // Undo failures are only reported while this still matches the value captured when the undo started.
    private var snackbarEpoch: Int = 0

    private val _state = MutableStateFlow(FoodAndRecipeSearchState())
    val state: StateFlow<FoodAndRecipeSearchState> = _state.asStateFlow()

    private val mutex = Mutex()

    private val eatenHistorySnapshots = HashMap<EatenHistorySnapshotKey, Any>()

    // Item id -> job that is cancelled when the item is undone.
    private val dismissJobs = HashMap<Long, Job>()

    private var searchTimestamp: Long = 0L

    // Pending undo deletions, keyed by entryLocalId.
    private val cachedResults = HashMap<Long, Job>()

    private val _addedEntryLocalIds = LinkedHashSet<Long>()

    private val eventChannel = Channel<Any>()

    private val events: Flow<Any> = eventChannel.receiveAsFlow()

    private val searchHistory = SearchHistoryState()

    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort,
    )

    // Removes a quick-added item and deletes its diary entry; the counts are restored if the deletion fails.
    private fun undoSnackbar(id: Long) {
        val value = state.value
        val item = value.quickAddedItems.firstOrNull { it.id == id } ?: return
        val target = item.undoTarget ?: return
        // The pending check stops a second tap from launching another deletion for the same entry
        // while the first is still running.
        if (value.pendingUndoEntryIds.contains(target.entryLocalId)) {
            return
        }
        // The epoch is captured before any await so that a failure arriving after a newer snackbar
        // does not push an outdated message.
        val epoch = snackbarEpoch
        // The item is removed and counted down before the deletion runs. The count never goes
        // below zero.
        _state.update { current ->
            current.copy(
                quickAddedItems = current.quickAddedItems.filter { it.id != id },
                quickAddCount = (current.quickAddCount - 1).coerceAtLeast(0),
                pendingUndoEntryIds = current.pendingUndoEntryIds + target.entryLocalId,
                quickAddCountByRecipe = current.quickAddCountByRecipe.decrementRecipeCountFor(target.recipeId),
            )
        }
        // The item's dismiss job is cancelled so it does not act on an item that was already
        // removed from the list.
        dismissJobs.remove(id)?.cancel()
        // This job is stored under entryLocalId and not under the item id, which matches how
        // pendingUndoEntryIds is keyed.
        cachedResults[target.entryLocalId] = viewModelScope.launch {
            try {
                entryDeleter.execute(
                    EntryDeleter.Params(target.entryLocalId, target.countedForReminders),
                    { },
                ) { result ->
                    if (result is EntryDeleter.Result.Failure) {
                        _state.update { current ->
                            current.copy(
                                quickAddCount = current.quickAddCount + 1,
                                quickAddCountByRecipe = current.quickAddCountByRecipe.incrementRecipeCountFor(target.recipeId),
                            )
                        }
                        if (epoch == snackbarEpoch) {
                            pushSnackbarFor(context.getString(R.string.undo_failed), null)
                        }
                    }
                }
            } finally {
                // This runs on success, failure and cancellation alike. Without it the entry id
                // would stay pending, and the check above would block any later undo of it.
                cachedResults.remove(target.entryLocalId)
                _state.update { current ->
                    current.copy(pendingUndoEntryIds = current.pendingUndoEntryIds - target.entryLocalId)
                }
            }
        }
    }

    /**
     * For example, {7=2} becomes {7=1} and {7=1} becomes {}. An absent id gives -1, so the map
     * comes back unchanged.
     */
    private fun Map<Long, Int>.decrementRecipeCountFor(recipeId: Long): Map<Long, Int> {
        val count = (this[recipeId] ?: 0) - 1
        return if (count > 0) {
            this + (recipeId to count)
        } else {
            this - recipeId
        }
    }

    /**
     * An undo action is offered only when entryLocalId is positive. For zero or a negative id this
     * returns null and no undo is shown.
     */
    private fun snackbarActionFor(entryLocalId: Long, recipeId: Long, countedForReminders: Boolean): SnackbarAction? {
        val action = SnackbarAction(entryLocalId, recipeId, countedForReminders)
        return if (entryLocalId > 0L) action else null
    }

    private fun hasActiveRecipeFilters(): Boolean {
        return state.value.recipeFiltersHelper.hasActiveFilters()
    }

    private fun updateRecipeTotalResults(totalResults: Int) {
        _state.update { it.copy(curRecipeTotalResults = totalResults) }
    }

    private fun applyRecipeFilters(filtersHelper: SearchFilters) {
        _state.update {
            it.copy(
                recipeFiltersHelper = filtersHelper,
                recipeFilterChips = filtersHelper.chips,
            )
        }
    }

    private fun updateHeadingsUsedInDiary(headings: List<Response.HeadingUsedInDiary>) {
        _state.update { it.copy(headingsUsedInDiary = headings) }
    }

    private fun setSupported(supported: Boolean) {
        _state.update { it.copy(isSupported = supported) }
    }

    private fun updateCurSelectedMealType(curSelectedMealType: IMealType) {
        _state.update { it.copy(curSelectedMealType = curSelectedMealType) }
    }

    internal fun cookBookRecipes(
        searchExpression: String,
        pageSize: Int = defaultPageSize(),
    ): Flow<PagingData<Pair<IMealType?, IFood?>>> {
        // This records the expression in searchHistory as a side effect, even before any page is
        // loaded.
        searchHistory.expression = searchExpression
        // The factory reads the sort type and filters each time it builds a new source, so an
        // invalidated pager picks up the current state values.
        return Pager(
            config = PagingConfig(pageSize = pageSize, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                CookBookRecipeSource(
                    context,
                    dataStoreManager,
                    searchExpression,
                    pageSize,
                    _state.value.recipesSortType,
                    _state.value.recipeFiltersHelper,
                )
            },
        ).flow
    }

    internal fun foodSearchPages(
        pageSize: Int = defaultPageSize(),
        searchExpression: String,
    ): Flow<PagingData<Pair<IMealType?, IFood?>>> = Pager(
        config = PagingConfig(pageSize = pageSize, prefetchDistance = 20, enablePlaceholders = false),
        pagingSourceFactory = { FoodSearchSource(fetchFoodSearchUseCase, searchExpression, pageSize, context) },
    ).flow

    private fun setRecipesSortType(sortType: SortType) {
        _state.update { it.copy(recipesSortType = sortType) }
    }

    private fun resolveSearchLimit(): Int {
        // With no query the limit is the history page number. Otherwise historyItems must be
        // non-empty, because first() throws on an empty list.
        return if (hasNoQuery()) {
            searchHistory.pageNo
        } else {
            searchHistory.historyItems.first().totalResults.toInt()
        }
    }

    internal fun defaultPageSize(): Int {
        return 20
    }
}
