package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.CurrentUserHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.ElasticSearchIndexDTO
import com.selrobex.android.cores.core_network.dto.RecipeEventDTO
import com.selrobex.android.cores.core_network.dto.RecipeSearchEventDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.EntryDeleter
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.LogRecipeUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as Strings
import java.util.HashMap
import java.util.LinkedHashSet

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
    private val ioDispatcher: CoroutineDispatcher
) : AbstractViewModel(appContext as Application) {

    private var lastEventTimeMillis: Long = 0L
    private var searchCount: Int = 0
    private var searchDebounceJob: Job? = null
    private var loadCount: Int = 0

    /**
     * The saved tab is read up front, so the first emitted state already carries it.
     */
    private val uiState = MutableStateFlow(
        FoodAndRecipeSearchState(selectedTab = readSavedTab())
    )
    val state: StateFlow<FoodAndRecipeSearchState> = uiState.asStateFlow()

    private val mutex = Mutex()
    private val searchCache = HashMap<Any, Any>()
    private val pageCache = HashMap<Any, Any>()
    private var delayMillis: Long = 4000L
    private val eatenHistorySnapshots = HashMap<Any, Any>()
    private val pendingKeys = LinkedHashSet<Any>()

    /**
     * A buffered channel lets send return without waiting for a collector until the buffer fills.
     * receiveAsFlow hands each event to exactly one collector.
     */
    private val eventChannel = Channel<FoodAndRecipeSearchEvent>(Channel.BUFFERED)
    val eventsFlow = eventChannel.receiveAsFlow()

    private val historyState = SearchHistoryState()

    /**
     * Empty expressions are dropped, so clearing the query keeps the last results rather than
     * starting an empty search. Repeating the same text does not rebuild the pager, and
     * flatMapLatest cancels the previous pager whenever the text changes.
     */
    val searchPagingData = state
        .map { it.searchExpression }
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()
        .flatMapLatest { expression -> searchPager(expression) }
        .cachedIn(viewModelScope)

    /**
     * The history pager is rebuilt only when the sort order changes. Other state updates reuse the
     * cached stream.
     */
    val eatenHistoryPagingData = state
        .map { it.historySort }
        .distinctUntilChanged()
        .flatMapLatest { sort -> eatenHistoryPager(sort) }
        .cachedIn(viewModelScope)

    // Key under which eaten history results are cached per meal type and sort order
    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort
    )

    companion object {
        private const val LOG_TAG = "warning_dialog_is_from_changing_meal_type"

        val defaultHistoryBatchSize = 14
        val defaultHistoryMaxEvents = 11
        val defaultHistoryPageSize = 15
    }

    init {
        viewModelScope.launch {
            setLoadingFor(true)

            val isEnabled = dsManager.isRecipeSearchEnabledMarket(appContext)
            applySupportedFlag(isEnabled)

            // The tab is resolved only after the supported flag is applied, since the choice
            // depends on whether recipe search is enabled.
            selectTab(resolveSelectedTabFor(isEnabled))

            // Order of insertion matters. Recent goes in at index 1 first, then All at index 0
            // pushes everything right, so [A, B, C] becomes [All, A, Recent, B, C]. Reversing the
            // two adds would put Recent directly after All instead.
            val mealTypes = withContext(ioDispatcher) {
                MealType.mainTypesArray().apply {
                    add(1, MealType.Recent as IMealType)
                    add(0, MealType.All as IMealType)
                }
            }
            applyDiaryHeadings(mealTypes)

            // Falls back to the Breakfast ordinal when the saved state has no meal type under this
            // key.
            val mealType = MealType.fromOrdinal2(
                stateHandle["foods_meal_type_local_id"] ?: MealType.Breakfast.mOrdinal
            )
            applyMealType(mealType)

            // A missing or unrecognised stored name falls back to RECENT rather than failing.
            val persisted = dsManager.getEatenHistorySortName(appContext)
            val persistedSort = EatenHistorySort.entries.find { it.name == persisted }
                ?: EatenHistorySort.RECENT
            uiState.update { it.copy(historySort = persistedSort) }

            // Resetting to an empty expression starts no search pager, because searchPagingData
            // filters empty text out.
            updateSearchExpression("")
            applyTabFor(state.value.selectedTab)

            setLoadingFor(false)

            loadEatenHistoryUseCase.loadTemplates()

            observeEatenHistoryState()
        }
    }

    /**
     * True only on page 0 with empty text. isInitialSearch covers page 0 with non-empty text.
     */
    private fun isInitialEmptySearch(searchExpression: String): Boolean =
        historyState.pageNo() == 0L && searchExpression.isEmpty()

    /**
     * Only the listed meal types are lowercased. Any other type, such as Recent, keeps the casing
     * returned by toString(ctx).
     */
    private suspend fun IMealType.toLowercaseName(ctx: Context): String = when (this) {
        MealType.All -> ctx.getString(Strings.meal_all).lowercase()
        MealType.Breakfast -> ctx.getString(Strings.meal_breakfast).lowercase()
        MealType.Lunch -> ctx.getString(Strings.meal_lunch).lowercase()
        MealType.Dinner -> ctx.getString(Strings.meal_dinner).lowercase()
        MealType.Other -> ctx.getString(Strings.meal_other).lowercase()
        else -> toString(ctx)
    }

    private fun isInitialSearch(searchExpression: String): Boolean =
        historyState.pageNo() == 0L && searchExpression.isNotEmpty()

    private suspend fun logRecipeSearchEvent(
        eventType: String,
        searchExpression: String,
        searchHistoryText: String,
        searchHis: List<String>,
        totalResults: String,
        market: String,
        language: String,
        source: String,
        isFiltersUsed: Boolean,
        recipeSelectedId: Int?,
        recipeSelectedTitle: String?,
        positionInResultSetPage: Int?,
        positionInResultSet: Int?,
        createdDateUtc: String
    ) {
        val user = CurrentUserHolder.currentUser()
        // A search event is still posted when there is no current user, with userId 0.
        val userId = user?.userId ?: 0L
        CommunicationHelper.postRecipeSearchEvent(
            appContext,
            RecipeSearchEventDTO(
                ElasticSearchIndexDTO(eventType),
                RecipeEventDTO(
                    searchExpression, searchHistoryText, searchHis, totalResults, market, language,
                    source, isFiltersUsed, recipeSelectedId, recipeSelectedTitle, positionInResultSetPage,
                    positionInResultSet, createdDateUtc, userId
                )
            )
        )
    }

    /**
     * Marks the recipe as having a quick add in progress by adding its id to the state.
     */
    private fun addQuickAddInFlight(recipeId: Long) =
        uiState.update { it.copy(quickAddsInFlight = it.quickAddsInFlight + recipeId) }

    private fun increaseHistoryPageNo() {
        historyState.increasePageNo()
    }
}
