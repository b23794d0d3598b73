/*
 * Drives a food and recipe search sheet: intents from processIntent change one SearchState held in
 * a StateFlow, and navigation or dialog effects leave through a buffered channel. Food and recipe
 * pagers are derived from that state, and recipe page loads write analytics context back into
 * searchHistory. The init coroutine resolves the tab, meal type and history sort before it starts
 * observing eaten history, which is cached per meal type and sort. Quick-adds and entries saved
 * from details raise loggedCount, show undoable snackbars and collect entry ids, which are
 * credited when the sheet closes or the model is cleared.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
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
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.util.Utils
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.sync.withLock
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import com.selrobex.android.ui.food_recipe_search.QuickAddSource
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.getAndUpdate
import com.selrobex.android.ui.food_recipe_search.RecipeSearchFilter
import kotlinx.coroutines.CoroutineStart
import android.content.Intent
import com.selrobex.android.cores.core_provider.FoodProvider
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.ui.food_recipe_search.EatenHistorySnapshot
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.ListItem
import android.app.SearchManager
import java.util.TimeZone
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import kotlinx.coroutines.Dispatchers
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.usecase.FoodSearchOutcome
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

/**
 * The context must be an Application instance, because it is cast to one for the base class; any
 * other context throws ClassCastException at construction. ioDispatcher only runs the meal type
 * lookup in init, and the secondary constructor passes Dispatchers.IO for it.
 */
class FoodAndRecipeSearchComposeViewModel internal constructor(
    internal val context: Context,
    private val dataStoreManager: DataStoreManager,
    private val savedStateHandle: SavedStateHandle,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val foodJournalAddAutoCompleteUseCase: SearchUseCase,
    internal val avoHelper: AsyncDataLoader,
    private val loadEatenHistoryUseCase: EatenHistoryRepository,
    private val quickAddFoodUseCase: LogRecipeUseCase,
    private val closeSearchSessionUseCase: RemindersOptInUseCase,
    private val undoFoodLogUseCase: EntryDeleter,
    private val creditFoodLogStreakUseCase: FoodCollectionUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : AbstractViewModel(context as Application) {

    private var lastEventTimeMillis: Long = 0L
    private var searchCount: Int = 0
    private var searchDebounceJob: Job? = null
    private var loadCount: Int = 0

    /**
     * Initializers and init blocks run in declaration order, so this state must stay above
     * searchPagingData, the init block and recipeResults, which all read it. The tab seeded here
     * comes only from the route argument; init replaces it with resolveInitialTab, which can also
     * use the remembered tab.
     */
    internal val _uiState = MutableStateFlow(
        SearchState(selectedTab = currentSelectedTab())
    )
    /**
     * Read-only view for the UI; every state change in this class goes through _uiState.update or
     * getAndUpdate.
     */
    val uiState: StateFlow<SearchState> = _uiState.asStateFlow()

    /**
     * Held by quickAdd for the whole logging call and by closeSheet while it finishes the session,
     * so closing waits for a running quick-add and quick-adds run one at a time.
     */
    private val mutex = Mutex()
    private val searchCache = HashMap<Any, Any>()
    private val pageCache = HashMap<Any, Any>()
    /**
     * Auto-dismiss delay for each snackbar, read by the job that pushSnackbar launches;
     * SetSnackbarTimeout can raise it but cannot bring it below 4000 ms.
     */
    private var delayMillis: Long = 4000L
    /**
     * Raw eaten-history items per meal type and sort order. loadEatenHistory fills it,
     * applySavedItem rewrites items in every entry, and refreshSearchHistory matches the food
     * query against the RECENT and MOST lists of the selected meal.
     */
    private val eatenHistorySnapshots = HashMap<EatenHistorySnapshotKey, List<EatenHistoryItem>>()
    private val pendingKeys = LinkedHashSet<Any>()

    /**
     * Buffered, so a send from the launched coroutines here only suspends once the buffer is full;
     * effects exposes it to the UI.
     */
    private val eventChannel = Channel<FoodAndRecipeSearchEffect>(Channel.BUFFERED)

    /**
     * Analytics context for recipe search: the expression of the latest recipe pager, the page
     * number of the latest recipe load (kept in timestamp), a total stored in pageNo, and the list
     * of searches with their result counts.
     */
    private val searchHistory = SearchHistoryState()

    /**
     * Builds a new food pager for each non-empty query that differs from the previous one, and
     * flatMapLatest drops the old pager. Empty text is filtered out before distinctUntilChanged,
     * so "apple", then "", then "apple" starts only one pager; cachedIn keeps the loaded pages in
     * viewModelScope for later collectors.
     */
    val searchPagingData = uiState
        .map { it.foodSearchQuery }
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()
        .flatMapLatest { expression -> foodSearchPages(searchExpression = expression) }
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
        // Extra key written by getResultIntent.
        private val EXTRA_IS_FROM_CHANGING_MEAL_TYPE = "is_from_changing_meal_type"
        val firstLimit get() = defaultHistoryBatchSize
        val foodSearchLimit get() = defaultHistoryMaxEvents
        val defaultSortIndex get() = defaultHistoryPageSize
    }

    init {
        // The startup steps run in this order in one coroutine. The tab choice needs the market
        // flag, and observeEatenHistory is started last so that its first query already carries
        // the saved meal type and the persisted sort rather than the defaults. isLoading is
        // cleared once the suggestion lookup is started, without waiting for eaten history.
        viewModelScope.launch {
            setLoading(true)

            val isEnabled = dataStoreManager.isRecipeSearchEnabledMarket(context)
            setSupported(isEnabled)

            selectTab(resolveInitialTab(isEnabled))

            // The meal chooser offers the meals enabled in the diary, in diary order.
            val mealTypes = withContext(ioDispatcher) {
                MealType.getSortedEnabledTypes(context)
            }
            updateHeadingsUsedInDiary(mealTypes)

            // A missing route value falls back to Breakfast's ordinal.
            val mealType = MealType.fromOrdinal(
                savedStateHandle["foods_meal_type_local_id"] ?: MealType.Breakfast.mOrdinal
            )
            updateCurSelectedMealType(mealType)

            val persisted = dataStoreManager.getEatenHistorySortName(context)
            // A missing or unknown stored name resolves to RECENT.
            val persistedSort = EatenHistorySort.entries.find { it.name == persisted }
                ?: EatenHistorySort.RECENT
            _uiState.update { it.copy(historySort = persistedSort) }

            // The suggestions for an empty expression are the recent searches. An empty expression
            // starts no search pager, because searchPagingData filters empty text out.
            doFilterSuggestions("")
            triggerPageViewEvent(uiState.value.selectedTab)

            setLoading(false)

            // observeEatenHistory is only called once loadTemplates has returned.
            loadEatenHistoryUseCase.loadTemplates()

            observeEatenHistory()
        }
    }

    /**
     * searchHistory.timestamp holds the page number of the latest recipe load, so 0 means the
     * first page. Paired with an empty expression, this marks the first page of the unfiltered
     * recipe list.
     */
    private fun isInitialEmptySearch(searchExpression: String): Boolean =
        searchHistory.timestamp == 0L && searchExpression.isEmpty()

    /**
     * Gives the meal name used in the snackbar text. The five known meal types map to their string
     * resources in lowercase; any other IMealType uses its own toString(ctx) without lowercasing.
     */
    private suspend fun IMealType.toLowercaseName(ctx: Context): String = when (this) {
        MealType.All -> ctx.getString(Strings.meal_all).lowercase()
        MealType.Breakfast -> ctx.getString(Strings.meal_breakfast).lowercase()
        MealType.Lunch -> ctx.getString(Strings.meal_lunch).lowercase()
        MealType.Dinner -> ctx.getString(Strings.meal_dinner).lowercase()
        MealType.Other -> ctx.getString(Strings.meal_other).lowercase()
        else -> toString(ctx)
    }

    /**
     * True for the first page of a search that has text. Only in this case does
     * handleCookBookCollection send the search events and save a history item, so later pages of
     * the same search are not counted again.
     */
    private fun isInitialSearch(searchExpression: String): Boolean =
        searchHistory.timestamp == 0L && searchExpression.isNotEmpty()

    /**
     * Wraps all fields into a RecipeSearchEventDTO under the given event type and hands it to
     * CommunicationHelper.trackRecipeSearch. When EntityInstanceHolder has no instance, the event
     * is sent with user id 0.
     */
    internal suspend fun logRecipeSearchEvent(
        eventType: String,
        searchExpression: String,
        searchHistoryText: String?,
        searchHis: List<SearchHistoryItemDTO>?,
        totalResults: String,
        market: String,
        language: String,
        source: String,
        isFiltersUsed: Boolean,
        recipeSelectedId: Int?,
        recipeSelectedTitle: String?,
        positionInResultSetPage: Int?,
        positionInResultSet: Int?,
        createdDateUtc: String?
    ) {
        val user = EntityInstanceHolder.getInstance()
        val userId = user?.entityId ?: 0L
        CommunicationHelper.trackRecipeSearch(
            context,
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
     * Entry ids logged in this session, kept in insertion order and without duplicates. Only
     * positive ids are added. Undo removes its id, a failed undo adds it back, and
     * flushPendingEvents hands the set to the streak use case and empties it.
     */
    private val addedEntryLocalIds = LinkedHashSet<Long>()

    /**
     * Another name for uiState; it returns the same flow, not a separate history stream.
     */
    internal val eatenHistoryFlow: StateFlow<SearchState> get() = uiState

    private val eatenHistoryJobs =
        HashMap<Any, Job>()

    /**
     * The running suggestion lookup from doFilterSuggestions. Text changes and tab switches cancel
     * it, so a slow lookup cannot finish after newer input.
     */
    private var eatenHistoryJob: Job? = null

    /**
     * Sends the recipe-selected event and then resets the search history. With no history items
     * the event carries an empty expression; otherwise it carries the current query, or the last
     * pager expression when the query is empty.
     */
    private fun trackRecipeSearchedWithHistory(
        cookBookRecipe: CookBookRecipe,
        positionInResultSetPage: Int,
        positionInResultSet: Int,
    ) {
        val recipeEvents = AnalyticsUtils.getConfig()
        var searchExpression = ""
        if (searchHistory.historyItems.isNotEmpty()) {
            searchExpression = currentSearchExpression().ifEmpty { searchHistory.expression }
        }
        if (recipeEvents.enabled) {
            // The history text, the events and the limit are read here, outside the launched
            // coroutine, so the values sent do not depend on when that coroutine runs relative to
            // clearHistory below.
            val historyText = historyEventsText(recipeEvents.maxHistoryEventsToSend)
            val historyEvents = historyEventsToSend(recipeEvents.maxHistoryEventsToSend)
            val searchLimit = resolveSearchLimit().toString()

            viewModelScope.launch {
                logRecipeSearchEvent(
                    "cookbook-search-recipe-selected-events",
                    searchExpression,
                    historyText,
                    historyEvents,
                    searchLimit,
                    MarketCollection.getCurrentMarket(context).code ?: "",
                    Locale.getDefault().language,
                    "android",
                    hasActiveRecipeFilters(),
                    cookBookRecipe.id.toInt(),
                    cookBookRecipe.title,
                    positionInResultSetPage,
                    positionInResultSet,
                    Utils.formatDate(
                        Calendar.getInstance().time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
                        TimeZone.getTimeZone("UTC"),
                    ),
                )
            }
        }

        // Runs whether or not tracking is enabled, so the history behind the next selected recipe
        // starts empty.
        searchHistory.clearHistory()
    }

    private var pendingCount = 0

    // Cancels the running eaten-history loads and clears the snackbars of the current state.
    private fun refreshEatenHistory() {
        eatenHistoryJobs.values.forEach { job -> job.cancel() }
        eatenHistoryJobs.clear()

        pendingCount++

        _uiState.update {
            it.copy(snackbars = emptyList())
        }
    }

    /**
     * Request counter for suggestion lookups. doFilterSuggestions keeps the value it set, and any
     * later text change, tab switch or lookup bumps the counter, which makes the earlier result
     * stale.
     */
    private var pendingLoads = 0

    /**
     * Launches the tracking, so the recipe page load that reaches this path does not wait for it.
     */
    private fun trackSimpleRecipeSearch(
        eventsConfiguration: EventTracking,
        totalResults: Int,
        searchExpression: String,
    ) {
        viewModelScope.launch {
            trackSimpleRecipeSearchCoroutine(
                eventsConfiguration,
                totalResults,
                this@FoodAndRecipeSearchComposeViewModel,
                searchExpression,
            )
        }
    }

    /**
     * Ends the session. Under the mutex it waits for a running quick-add, then for pending undo
     * deletions, and only then credits the collected entries. By that point an undone entry is out
     * of the batch and a failed undo has put its id back. It then sends GoBack when nothing was
     * logged, or CloseSheetAfterLogging with the reminder decision for loggedCount.
     */
    private fun closeSheet() {
        viewModelScope.launch {
            // A locked mutex means a quick-add or another close is in progress, so the loading
            // state shows while this call waits for it.
            if (mutex.isLocked) {
                setLoading(true)
            }
            mutex.withLock {
                if (cachedResults.isNotEmpty()) {
                    setLoading(true)
                }
                // Joins a copy of the jobs present at this moment; jobs added to cachedResults later
                // are not awaited.
                cachedResults.values.toList().joinAll()
                setLoading(false)
                refreshEatenHistory()
                flushPendingEvents()
                val loggedCount = eatenHistoryFlow.value.loggedCount

                // Returning from inside withLock still releases the lock, because withLock unlocks
                // in a finally block.
                if (loggedCount == 0) {
                    eventChannel.send(FoodAndRecipeSearchEffect.GoBack)
                    return@launch
                }
                val reminderDecision = closeSearchSessionUseCase.evaluate(loggedCount)
                eventChannel.send(
                    FoodAndRecipeSearchEffect.CloseSheetAfterLogging(
                        mealType = eatenHistoryFlow.value.curSelectedMealType,
                        sessionLoggedCount = loggedCount,
                        shouldLaunchRemindersOptIn = reminderDecision.shouldLaunchRemindersOptIn
                    )
                )
            }
        }
    }

    /**
     * Runs the page-view tracking for the given tab in its own coroutine.
     */
    private fun triggerPageViewEvent(tab: SearchTab) {
        viewModelScope.launch {
            triggerPageViewEventCoroutine(tab, this@FoodAndRecipeSearchComposeViewModel)
        }
    }

    // Hands the collected ids to the use case and starts a new batch.
    private fun flushPendingEvents() {
        if (addedEntryLocalIds.isEmpty()) return
        // toList hands over a copy, so clearing the set on the next line does not empty the list
        // the use case received.
        creditFoodLogStreakUseCase.execute(addedEntryLocalIds.toList())
        addedEntryLocalIds.clear()
    }

    private var itemSequence: Long = 0L

    // Undo failures are only reported while this still matches the value captured when the undo started.
    private var snackbarEpoch: Int = 0

    // Item id -> job that is cancelled when the item is undone.
    private val dismissJobs = HashMap<Long, Job>()

    private var searchTimestamp: Long = 0L

    // Pending undo deletions, keyed by entryLocalId.
    private val cachedResults = HashMap<Long, Job>()

    // Removes a quick-added item and deletes its diary entry; the counts are restored if the deletion fails.
    private fun undoSnackbar(id: Long) {
        val value = uiState.value
        // A snackbar that was already dismissed or pushed out leaves nothing to undo.
        val item = value.snackbars.firstOrNull { it.id == id } ?: return
        // Snackbars without an undo action, such as those for non-positive entry ids, cannot be
        // undone.
        val target = item.undo ?: return
        // A second tap on an entry whose deletion is still running is ignored.
        if (value.undosInFlight.contains(target.entryLocalId)) {
            return
        }
        // pushSnackbar bumps snackbarEpoch. If any snackbar is pushed while this deletion runs, a
        // failed deletion still restores the counts but shows no undo_failed snackbar.
        val epoch = snackbarEpoch
        // The state changes before the deletion starts: the snackbar goes, loggedCount drops but
        // never below 0, and the recipe's quick-add count goes down by one.
        _uiState.update { current ->
            current.copy(
                snackbars = current.snackbars.filter { it.id != id },
                loggedCount = (current.loggedCount - 1).coerceAtLeast(0),
                undosInFlight = current.undosInFlight + target.entryLocalId,
                quickAddedCounts = current.quickAddedCounts.decrementRecipeCountFor(target.recipeId),
            )
        }
        dismissJobs.remove(id)?.cancel()
        // Taken out of the credit batch, so closeSheet does not credit an entry that is being
        // deleted.
        addedEntryLocalIds.remove(target.entryLocalId)
        // This job is stored under entryLocalId and not under the item id, which matches how
        // undosInFlight is keyed.
        cachedResults[target.entryLocalId] = viewModelScope.launch {
            try {
                undoFoodLogUseCase.deleteEntry(
                    EntryDeleter.DeleteParams(target.entryLocalId, target.countedForReminders),
                    { },
                ) { result ->
                    if (result is EntryDeleter.DeleteResult.Persistence) {
                        // On a Persistence result the entry is counted again: loggedCount, the
                        // recipe's count and the credit batch all get it back.
                        _uiState.update { current ->
                            current.copy(
                                loggedCount = current.loggedCount + 1,
                                quickAddedCounts = incrementRecipeCount(current.quickAddedCounts, target.recipeId),
                            )
                        }
                        rememberAddedEntry(target.entryLocalId)
                        if (epoch == snackbarEpoch) {
                            pushSnackbar(context.getString(R.string.undo_failed), null)
                        }
                    }
                }
            } finally {
                // The finally block runs on success, failure or cancellation, so the entry always
                // leaves cachedResults and undosInFlight.
                cachedResults.remove(target.entryLocalId)
                _uiState.update { current ->
                    current.copy(undosInFlight = current.undosInFlight - target.entryLocalId)
                }
            }
        }
    }

    /**
     * Lowers a recipe's count by one and drops the key at zero, so the map never holds a zero.
     * Example: {7=2} gives {7=1}, {7=1} gives {}, and a missing 7 computes -1 and leaves the map
     * without 7.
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
     * Undo is offered only for a positive entry id; for 0 or less the snackbar shows without an
     * undo action.
     */
    private fun snackbarActionFor(entryLocalId: Long, recipeId: Long, countedForReminders: Boolean): SnackbarAction? {
        val action = SnackbarAction(entryLocalId, recipeId, countedForReminders)
        return if (entryLocalId > 0L) action else null
    }

    /**
     * Sent as isFiltersUsed in the recipe-selected event.
     */
    internal fun hasActiveRecipeFilters(): Boolean {
        return uiState.value.recipeFiltersHelper.hasChips()
    }

    private fun updateRecipeTotalResults(totalResults: Int) {
        _uiState.update { it.copy(curRecipeTotalResults = totalResults) }
    }

    /**
     * The helper and its chip list are stored together so they always match. Recipe pages read the
     * helper from state each time a paging source is created.
     */
    private fun applyRecipeFilters(filtersHelper: SearchFilters) {
        _uiState.update {
            it.copy(
                recipeFiltersHelper = filtersHelper,
                recipeFilterChipModelList = filtersHelper.chips(),
            )
        }
    }

    private fun updateHeadingsUsedInDiary(headings: List<IMealType>) {
        _uiState.update { it.copy(headingsUsedInDiary = headings) }
    }

    private fun setSupported(supported: Boolean) {
        _uiState.update { it.copy(isRecipeSearchEnabledMarket = supported) }
    }

    private fun updateCurSelectedMealType(curSelectedMealType: IMealType) {
        _uiState.update { it.copy(curSelectedMealType = curSelectedMealType) }
    }

    /**
     * Records the expression in searchHistory when the pager is built, which feeds later
     * analytics. Sort type and filters are read from _uiState inside the factory, so each new
     * paging source, for example after invalidation, uses the values current at that moment rather
     * than those at pager creation.
     */
    internal fun cookBookRecipes(
        searchExpression: String,
        pageSize: Int = defaultPageSize(),
    ): Flow<PagingData<CountProvider>> {
        searchHistory.expression = searchExpression
        return Pager(
            config = PagingConfig(pageSize = pageSize, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                CookBookRecipeSource(
                    context,
                    dataStoreManager,
                    searchExpression,
                    pageSize,
                    _uiState.value.recipesSortType,
                    _uiState.value.recipeFiltersHelper,
                )
            },
        ).flow
    }

    /**
     * Every paging source this factory creates searches the same fixed expression; a new
     * expression needs a new pager, which searchPagingData provides.
     */
    internal fun foodSearchPages(
        pageSize: Int = defaultPageSize(),
        searchExpression: String,
    ): Flow<PagingData<FoodSearchResult>> = Pager(
        config = PagingConfig(pageSize = pageSize, prefetchDistance = 20, enablePlaceholders = false),
        pagingSourceFactory = { FoodSearchSource(fetchFoodSearchUseCase, searchExpression, pageSize, context) },
    ).flow

    private fun setRecipesSortType(sortType: SortType) {
        _uiState.update { it.copy(recipesSortType = sortType) }
    }

    /**
     * Total used in the recipe-selected event. With no history items or no pager expression it
     * returns pageNo, which handleCookBookCollection sets to the total of the unfiltered first
     * page. first() is only reached when historyItems is not empty, because hasNoQuery returns
     * true for an empty list. totalResults is kept as text and parsed back here.
     */
    private fun resolveSearchLimit(): Int {
        return if (hasNoQuery()) {
            searchHistory.pageNo
        } else {
            searchHistory.historyItems.first().totalResults.toInt()
        }
    }

    /**
     * Page size used by both pagers when no size is given.
     */
    internal fun defaultPageSize(): Int {
        return 20
    }

    /**
     * Runs after every recipe page load. The expression comes from current state, not from the
     * source that loaded the page. Example: page 0 for "pasta" with 120 results sends the search
     * events and saves "pasta" with 120; page 1 of the same search does neither; page 0 of an
     * empty expression stores 120 in pageNo instead.
     */
    private fun handleCookBookCollection(cookBookRecipeCollection: CookBookRecipeCollection) {
        val searchExpression = currentSearchExpression()
        val eventsConfiguration = AnalyticsUtils.getConfig()
        val totalResults = cookBookRecipeCollection.totalResults
        if (isInitialSearch(searchExpression)) {
            sendSearchEvents(eventsConfiguration, totalResults, searchExpression)
            return
        }
        if (isInitialEmptySearch(searchExpression)) {
            searchHistory.pageNo = totalResults
        }
    }

    private fun sendSearchEvents(eventsConfiguration: EventTracking, totalResults: Int, searchExpression: String) {
        trackSimpleRecipeSearch(eventsConfiguration, totalResults, searchExpression)
        saveSearchHistoryItem(searchExpression, totalResults)
    }

    /**
     * Returns a new map with the recipe's count raised by one, starting from 0 when the recipe is
     * absent.
     */
    private fun incrementRecipeCount(map: Map<Long, Int>, recipeId: Long): Map<Long, Int> {
        val mutable = map.toMutableMap()
        mutable[recipeId] = (mutable[recipeId] ?: 0) + 1
        return mutable
    }

    /**
     * Loads the eaten history for one meal type and sort. MealType.All has no history and returns
     * at once. A cached raw list is re-sorted by the repository instead of being loaded again.
     * Otherwise the loaded result is cached and shown, with a result that is not Loaded stored as
     * an empty list. Both paths then refresh the history matches for the food query.
     */
    private suspend fun loadEatenHistory(query: EatenHistoryQuery) {
        val mealType = MealType.fromOrdinal(query.mealType.mOrdinal)
        if (mealType == MealType.All) {
            return
        }
        val request = EatenHistoryRepository.EatenHistoryParams(query.sort, mealType, query.expanded)
        val key = EatenHistorySnapshotKey(mealType, query.sort)
        val snapshot = eatenHistorySnapshots[key]
        if (snapshot != null) {
            _uiState.update { current ->
                current.copy(eatenHistory = loadEatenHistoryUseCase.createSortedHistory(snapshot, request))
            }
            refreshSearchHistory()
        } else {
            loadEatenHistoryUseCase.load(request) { result: EatenHistoryFlow ->
                eatenHistorySnapshots[key] = result.eatenItemsOrEmpty()
                _uiState.update { current ->
                    current.copy(eatenHistory = result)
                }
                refreshSearchHistory()
            }
        }

        // Also load the other sort order into the cache, unless it is already there.
        val otherSort = if (query.sort == EatenHistorySort.RECENT) EatenHistorySort.MOST else EatenHistorySort.RECENT
        val otherKey = EatenHistorySnapshotKey(mealType, otherSort)
        if (eatenHistorySnapshots.containsKey(otherKey)) {
            return
        }
        // This load only fills the cache and refreshes the matches; it never replaces the history
        // on screen, and it always asks for the collapsed list.
        loadEatenHistoryUseCase.load(EatenHistoryRepository.EatenHistoryParams(otherSort, mealType, false)) { result: EatenHistoryFlow ->
            eatenHistorySnapshots[otherKey] = result.eatenItemsOrEmpty()
            refreshSearchHistory()
        }
    }

    /**
     * Maps the quick-add source to its tracking name. FROM_HISTORY follows the current history
     * sort, so with MOST selected it becomes "most_eaten".
     */
    private fun getQuickAddSourceName(source: QuickAddSource): String {
        return when (source) {
            QuickAddSource.HISTORY_MOST -> "most_eaten"
            QuickAddSource.HISTORY_RECENT -> "recently_eaten"
            QuickAddSource.FROM_HISTORY -> when (uiState.value.historySort) {
                EatenHistorySort.MOST -> "most_eaten"
                EatenHistorySort.RECENT -> "recently_eaten"
            }
        }
    }

    /**
     * Counts are stored as text. The index is set to the size of historyItems as it stands after
     * addHistoryItem.
     */
    private fun saveSearchHistoryItem(searchExpression: String, totalEntities: Int) {
        val event = SearchHistoryItemDTO(
            searchExpression = searchExpression,
            totalResults = totalEntities.toString()
        )
        searchHistory.addHistoryItem(event)
        event.index = searchHistory.historyItems.size
    }

    /**
     * Called before each navigation to another screen in processIntent. Besides setting the flag,
     * refreshEatenHistory cancels its jobs and clears the snackbars, so none are left showing when
     * the user returns.
     */
    private fun showEatenHistoryLoading() {
        // The navigated-away flag is set before the refresh starts; the next page view clears it.
        _uiState.update { current ->
            current.copy(hasNavigatedAway = true)
        }
        refreshEatenHistory()
    }

    /**
     * Reloads only when the meal type, sort or expanded state changes; typing and other state
     * changes map to an equal query, which distinctUntilChanged drops. Queries are handled one at
     * a time, and because uiState is a StateFlow, a query replaced while a load is running may be
     * skipped in favour of the newest.
     */
    private fun observeEatenHistory() {
        viewModelScope.launch {
            uiState.map { current ->
                EatenHistoryQuery(current.curSelectedMealType, current.historySort, current.eatenHistoryExpanded)
            }.distinctUntilChanged().collect { query ->
                loadEatenHistory(query)
            }
        }
    }

    /**
     * Auto-dismiss job for each snackbar id; pushSnackbar cancels the jobs of snackbars pushed out
     * of the list.
     */
    private val activeJobs = HashMap<Long, Job>()


    /**
     * Pre-incremented in pushSnackbar, so the first id is 1.
     */
    private var nextSnackbarId: Long = 0L

    /**
     * Handles an entry saved on a details screen. Besides clearing the active tab's text, it
     * raises searchTextResetToken so the field resets; on HISTORY nothing is cleared. The entry is
     * then counted like a quick-add, and its fresh portion details are loaded and merged into the
     * cached history.
     */
    private fun onEntrySavedFromDetails(
        title: String,
        mealTypeLocalId: Int,
        recipeId: Long,
        entryLocalId: Long,
        countedForReminders: Boolean,
    ) {
        val meal = MealType.fromOrdinal(mealTypeLocalId)
        _uiState.update { current ->
            // Clear the search on the active tab before counting the saved entry
            val cleared = when (current.selectedTab) {
                SearchTab.FOOD -> current.copy(
                    foodSearchQuery = "",
                    fromHistoryMatches = emptyList(),
                    searchTextResetToken = current.searchTextResetToken + 1,
                )
                SearchTab.RECIPES -> current.copy(
                    recipeSearchQuery = "",
                    searchTextResetToken = current.searchTextResetToken + 1,
                )
                SearchTab.HISTORY -> current
            }
            cleared.copy(
                loggedCount = cleared.loggedCount + 1,
                quickAddedCounts = incrementRecipeCount(cleared.quickAddedCounts, recipeId),
            )
        }
        // Reads the state after the update; only the food tab reloads the recent-search
        // suggestions for the now empty text.
        if (uiState.value.selectedTab == SearchTab.FOOD) {
            doFilterSuggestions("")
        }
        rememberAddedEntry(entryLocalId)
        viewModelScope.launch {
            showSnackbar(title, meal, snackbarActionFor(entryLocalId, recipeId, countedForReminders))
        }
        viewModelScope.launch {
            // loadItem may return null, in which case the cached history stays as it is.
            val item = loadEatenHistoryUseCase.loadItem(recipeId, meal)
            if (item != null) {
                applySavedItem(item)
            }
        }
    }

    /**
     * Callback from a successful quick-add. The entry is always marked as counted for reminders,
     * unlike entries saved from details, which pass their own flag.
     */
    private fun onQuickAdded(recipeId: Long, title: String, mealType: IMealType, entryLocalId: Long) {
        _uiState.update { current ->
            current.copy(
                loggedCount = current.loggedCount + 1,
                quickAddedCounts = incrementRecipeCount(current.quickAddedCounts, recipeId),
            )
        }
        rememberAddedEntry(entryLocalId)
        viewModelScope.launch {
            showSnackbar(title, mealType, snackbarActionFor(entryLocalId, recipeId, true))
        }
    }

    /**
     * Any tab other than FOOD reads recipeSearchQuery.
     */
    private fun currentSearchExpression(): String {
        if (uiState.value.selectedTab == SearchTab.FOOD) {
            return uiState.value.foodSearchQuery
        }
        return uiState.value.recipeSearchQuery
    }

    /**
     * Takes the newest maxHistoryEventsToSend items. Example: items a, b, c with a maximum of 2
     * give b, c, and when the current query is c only b is sent.
     */
    private fun historyEventsToSend(maxHistoryEventsToSend: Int): List<SearchHistoryItemDTO> {
        val list = searchHistory.historyItems.takeLast(maxHistoryEventsToSend)
        // Leave out the newest event when it repeats the current search expression
        return if (list.isNotEmpty() && list.last().searchExpression == currentSearchExpression()) {
            list.subList(0, list.size - 1)
        } else {
            list
        }
    }

    /**
     * Joins the display texts with " => ", for example "b => c".
     */
    private fun historyEventsText(maxHistoryEventsToSend: Int): String =
        historyEventsToSend(maxHistoryEventsToSend).joinToString(" => ") { historyItemText(it) }

    private fun historyItemText(item: SearchHistoryItemDTO): CharSequence = item.displayText

    /**
     * Puts a new snackbar first and starts its auto-dismiss timer. Example: ids 4, 3, 2, 1 are
     * shown and a push of 5 gives 5, 4, 3, 2; drop(3) of the previous list is then [1], so only
     * the job of the pushed-out snackbar is cancelled. With fewer than four snackbars before,
     * nothing is dropped.
     */
    private fun pushSnackbar(text: String, undo: SnackbarAction?) {
        val id = ++nextSnackbarId
        snackbarEpoch++
        // Newest snackbar goes first; at most four are kept
        val previous = _uiState.getAndUpdate { current ->
            current.copy(snackbars = (listOf(SnackbarItem(id, text, undo)) + current.snackbars).take(4))
        }
        // Snackbars pushed out of the list no longer need their auto-dismiss jobs
        for (removed in previous.snackbars.drop(3)) {
            activeJobs.remove(removed.id)?.cancel()
        }
        // The delay is read when this job runs, so a later SetSnackbarTimeout does not change a
        // timer that is already waiting.
        activeJobs[id] = viewModelScope.launch {
            delay(delayMillis)
            activeJobs.remove(id)
            _uiState.update { current -> current.copy(snackbars = current.snackbars.filter { it.id != id }) }
        }
    }

    /**
     * Logs a recipe for the selected meal. A recipe that is already being logged is ignored, and
     * the in-flight mark is set before the coroutine starts, so a second tap right after is
     * caught. The meal type is captured now, so changing it during logging does not move the
     * entry. UNDISPATCHED makes the coroutine start inside this call and ask for the mutex at
     * once.
     */
    private fun quickAdd(intent: FoodAndRecipeSearchIntent.QuickAdd) {
        val recipeId = intent.item.recipeId
        if (uiState.value.quickAddsInFlight.contains(recipeId)) return
        _uiState.update { it.copy(quickAddsInFlight = it.quickAddsInFlight + recipeId) }
        val mealType = uiState.value.curSelectedMealType
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
            try {
                // onComplete sends ShowQuickAddFailedDialog from a separately launched coroutine.
                quickAddFoodUseCase.execute(
                    LogRecipeUseCase.LogRecipeParams(
                        recipeId = recipeId,
                        portionId = intent.item.portionId,
                        numUnits = intent.item.portionAmount,
                        servingDescription = intent.item.servingText,
                        mealType = mealType,
                        source = getQuickAddSourceName(intent.source),
                        searchExpression = intent.searchExpression
                    ),
                    onCollected = { text, entryLocalId -> onQuickAdded(recipeId, text, mealType, entryLocalId) },
                    onComplete = { viewModelScope.launch { eventChannel.send(FoodAndRecipeSearchEffect.ShowQuickAddFailedDialog) } }
                )
            } finally {
                // Runs even when logging throws, so the recipe can be quick-added again.
                _uiState.update { it.copy(quickAddsInFlight = it.quickAddsInFlight - recipeId) }
            }
            }
        }
    }

    // Matches the food query against the recent and most-eaten history of the selected meal.
    private fun refreshSearchHistory() {
        _uiState.update { s ->
            val mealType = MealType.fromOrdinal(s.curSelectedMealType.mOrdinal)
            val q = s.foodSearchQuery
            // Matches are only computed on the food tab with a non-blank query; otherwise the list
            // is emptied. Missing cache entries count as empty lists.
            s.copy(fromHistoryMatches = if (s.selectedTab == SearchTab.FOOD && q.isNotBlank()) {
                RecipeSearchFilter.filterRecipes(
                    q,
                    eatenHistorySnapshots[EatenHistorySnapshotKey(mealType, EatenHistorySort.RECENT)] ?: emptyList(),
                    eatenHistorySnapshots[EatenHistorySnapshotKey(mealType, EatenHistorySort.MOST)] ?: emptyList()
                )
            } else {
                emptyList()
            })
        }
    }

    /**
     * Non-positive ids, which also get no undo action, are not collected for crediting.
     */
    private fun rememberAddedEntry(localId: Long) {
        if (localId > 0L) addedEntryLocalIds.add(localId)
    }

    /**
     * Stored in the background; resolveInitialTab reads it on the next start.
     */
    private fun rememberTab(tab: SearchTab) {
        viewModelScope.launch { dataStoreManager.setFoodSearchLastTab(context, tab.name) }
    }

    // Route argument first, then food when opened from the search icon, then the last remembered tab.
    private suspend fun resolveInitialTab(isRecipeSearchEnabledMarket: Boolean): SearchTab {
        val urlTab = savedStateHandle.get<String>("selected_tab")
        // An unknown route name falls through to the next rule.
        if (urlTab != null) SearchTab.entries.firstOrNull { it.name == urlTab }?.let { return it }
        if (savedStateHandle.get<Boolean>("others_is_from_search_icon") == true) {
            return SearchTab.FOOD
        }
        val saved = dataStoreManager.getFoodSearchLastTab(context)
        val tab = SearchTab.entries.firstOrNull { it.name == saved } ?: SearchTab.FOOD
        // The market check applies only to the remembered tab: a remembered RECIPES becomes FOOD
        // where recipe search is off.
        return if (tab == SearchTab.RECIPES && !isRecipeSearchEnabledMarket) SearchTab.FOOD else tab
    }

    /**
     * Raw items of a Loaded result; any other state yields an empty list.
     */
    private fun EatenHistoryFlow.eatenItemsOrEmpty() =
        (this as? EatenHistoryFlow.Loaded)?.snapshot?.rawItems ?: emptyList()

    /**
     * Used only for the state before init runs; a missing or unknown name gives FOOD.
     */
    private fun currentSelectedTab(): SearchTab {
        val selectedTab = savedStateHandle.get<String>("selected_tab")
        return SearchTab.entries.firstOrNull { it.name == selectedTab } ?: SearchTab.FOOD
    }

    private fun selectTab(tab: SearchTab) {
        // Called from init; it marks the tab as resolved and remembers it.
        _uiState.update { it.copy(selectedTab = tab, isInitialTabResolved = true) }
        rememberTab(tab)
    }

    /**
     * Each distinct value derived from uiState builds a new recipe pager from its query;
     * flatMapLatest drops the previous pager and cachedIn shares the pages in viewModelScope.
     */
    val recipeResults = FoodAndRecipeSearchComposeViewModelSpecialMap2(uiState)
        .distinctUntilChanged()
        .flatMapLatest { condition -> cookBookRecipes(condition.query) }
        .cachedIn(viewModelScope)

    private fun setLoading(loading: Boolean) {
        _uiState.update { it.copy(isLoading = loading) }
    }

    /**
     * Spreads one recipe's saved portion details to every cached snapshot, for all meal types and
     * sorts, and to the shown history and the history matches, so a later re-sort or match does
     * not bring back old portions. setValue on entries during the loop changes values only, which
     * HashMap allows while iterating. A history state that is not Loaded is left as it is.
     */
    private fun applySavedItem(saved: EatenHistoryItem) {
        for (entry in eatenHistorySnapshots.entries) {
            entry.setValue(entry.value.map { mergeSavedItem(it, saved) })
        }
        _uiState.update { state ->
            val loaded = state.eatenHistory as? EatenHistoryFlow.Loaded
            state.copy(
                eatenHistory = if (loaded == null) {
                    state.eatenHistory
                } else {
                    EatenHistoryFlow.Loaded(
                        EatenHistorySnapshot(
                            loaded.snapshot.listItems.map { listItem ->
                                if (listItem is ListItem.Item) {
                                    listItem.copy(item = mergeSavedItem(listItem.item, saved))
                                } else {
                                    listItem
                                }
                            },
                            loaded.snapshot.rawItems.map { mergeSavedItem(it, saved) },
                        )
                    )
                },
                fromHistoryMatches = state.fromHistoryMatches.map { mergeSavedItem(it, saved) },
            )
        }
    }

    // Copies the saved portion details onto the item with the same id.
    private fun mergeSavedItem(item: EatenHistoryItem, saved: EatenHistoryItem): EatenHistoryItem {
        // Items are matched by recipeId; any other item is returned unchanged.
        if (item.recipeId != saved.recipeId) return item

        return item.copy(
            portionId = saved.portionId,
            portionAmount = saved.portionAmount,
            servingText = saved.servingText,
            meal = saved.meal,
            facade = saved.facade,
        )
    }

    /**
     * Typing on HISTORY moves the user to FOOD with the typed text and reports a page view for
     * FOOD. On FOOD and RECIPES the text is stored trimmed, for example "  egg " as "egg". Bumping
     * pendingLoads and cancelling eatenHistoryJob makes any suggestion lookup started before this
     * change drop its result.
     */
    fun onSearchTextChanged(searchExpression: String) {
        eatenHistoryJob?.cancel()
        pendingLoads++
        when (uiState.value.selectedTab) {
            SearchTab.HISTORY -> {
                val tab = SearchTab.FOOD
                switchTab(tab, searchExpression)
                triggerPageViewEvent(tab)
            }

            SearchTab.FOOD -> {
                _uiState.update {
                    it.copy(
                        foodSearchQuery = searchExpression.trim(),
                        foodAutoCompleteSuggestionsVisible = true,
                    )
                }
                // The history matches follow the food query at once, without a new load.
                refreshSearchHistory()
            }

            SearchTab.RECIPES -> {
                _uiState.update {
                    it.copy(recipeSearchQuery = searchExpression.trim())
                }
            }
        }
    }

    /**
     * Stores the query trimmed for FOOD or RECIPES, while HISTORY keeps both queries. The tab also
     * goes into savedStateHandle, where currentSelectedTab and resolveInitialTab read it, and into
     * the data store through rememberTab.
     */
    private fun switchTab(tab: SearchTab, query: String) {
        eatenHistoryJob?.cancel()
        pendingLoads++
        _uiState.update { state ->
            when (tab) {
                SearchTab.FOOD ->
                    state.copy(
                        selectedTab = tab,
                        foodSearchQuery = query.trim(),
                        foodAutoCompleteSuggestionsVisible = true,
                    )

                SearchTab.RECIPES ->
                    state.copy(
                        selectedTab = tab,
                        recipeSearchQuery = query.trim(),
                    )

                SearchTab.HISTORY ->
                    state.copy(
                        selectedTab = tab,
                    )
            }
        }
        savedStateHandle["selected_tab"] = tab.name
        rememberTab(tab)
        refreshSearchHistory()
    }

    /**
     * Loads suggestions for the expression; an empty expression loads the recent searches, which
     * are also kept as foodSearchHistory. Example: a lookup takes id 5, the user types again and
     * pendingLoads becomes 6, so result 5 is dropped. Errors are ignored and leave the state as it
     * was.
     */
    fun doFilterSuggestions(searchExpression: String) {
        eatenHistoryJob?.cancel()
        val requestId = ++pendingLoads
        eatenHistoryJob = viewModelScope.launch {
            foodJournalAddAutoCompleteUseCase.execute(
                input = SearchUseCase.SearchParams(
                    searchExpression = searchExpression,
                    uri = FoodProvider.suggestQueryUri,
                    keyWord = SearchManager.SUGGEST_COLUMN_TEXT_1,
                ),
                onSuccess = { result ->
                    // Results of a request that was superseded are dropped.
                    if (requestId == pendingLoads) {
                        val currentState = _uiState.value
                        // Hidden suggestions stay hidden, and they are also hidden when the
                        // expression in state no longer matches the one these suggestions were
                        // fetched for.
                        val hasError = !currentState.foodAutoCompleteSuggestionsVisible || currentState.foodSearchQuery != searchExpression
                        // Example: the state holds "egg" while these results were fetched for
                        // "eg", so the suggestions are stored but hidden.
                        _uiState.update {
                            it.copy(
                                foodAutoCompleteSuggestions = result.map { suggestion -> suggestion.suggestionText },
                                foodSearchHistory = if (searchExpression.isBlank()) result.toList() else it.foodSearchHistory,
                                foodAutoCompleteSuggestionsVisible = !hasError
                            )
                        }
                    }
                },
                onError = {},
            )
        }
    }

    /**
     * True when no search has been recorded or the last pager expression is empty.
     */
    private fun hasNoQuery(): Boolean {
        return searchHistory.historyItems.isEmpty() || searchHistory.expression.isEmpty()
    }

    /**
     * A blank title shows no snackbar at all, even when an undo action was given. The message
     * fills the meal entry string with the title and the lowercased meal name.
     */
    private suspend fun showSnackbar(text: String, mealType: IMealType, undo: SnackbarAction?) {
        if (text.isBlank()) return
        val mess = mealType.toLowercaseName(context)
        val t = context.getString(R.string.snackbar_meal_entry_message, text, mess)
        pushSnackbar(t, undo)
    }

    /**
     * Result for the caller, carrying only whether it came from changing the meal type.
     */
    fun getResultIntent(isFromChangingMealType: Boolean): Intent {
        return Intent().putExtra(EXTRA_IS_FROM_CHANGING_MEAL_TYPE, isFromChangingMealType)
    }

    override fun onCleared() {
        // Entries logged in this session are credited before the base class finishes clearing.
        flushPendingEvents()
        super.onCleared()
    }

    private var debounceMillis: Long = 0L
        private set

    /**
     * receiveAsFlow hands each effect to one collector only; effects sent while nobody is
     * collecting wait in the channel buffer.
     */
    val effects: Flow<FoodAndRecipeSearchEffect> = eventChannel.receiveAsFlow()

    /**
     * Single entry point for UI intents. Each branch either updates state directly, calls one of
     * the helpers above, or sends an effect from a launched coroutine.
     */
    internal fun processIntent(intent: FoodAndRecipeSearchIntent) {
        when (intent) {
            is FoodAndRecipeSearchIntent.SwitchTab -> {
                // The page view is reported for the new tab after the switch is stored.
                switchTab(tab = intent.tab, query = intent.searchQuery)
                triggerPageViewEvent(intent.tab)
            }

            is FoodAndRecipeSearchIntent.UpdateSortType -> {
                setRecipesSortType(sortType = intent.sortType)
            }

            is FoodAndRecipeSearchIntent.UpdateFilterHelper -> applyRecipeFilters(filtersHelper = intent.filtersHelper)

            is FoodAndRecipeSearchIntent.UpdateSearchQuery -> {
                onSearchTextChanged(searchExpression = intent.query)
            }

            is FoodAndRecipeSearchIntent.ShowMealTypeChooseDialog -> {
                viewModelScope.launch {
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.ShowMealTypeChooseDialog(
                            dialogIntent = getResultIntent(true),
                            headingsUsedInDiary = eatenHistoryFlow.value.headingsUsedInDiary,
                            currentSelectedMealType = eatenHistoryFlow.value.curSelectedMealType
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.UpdateSelectedMealType -> {
                // Collapses the list; observeEatenHistory sees the new meal type and loads its
                // history.
                _uiState.update {
                    it.copy(
                        curSelectedMealType = intent.mealType,
                        eatenHistoryExpanded = false
                    )
                }
            }

            is FoodAndRecipeSearchIntent.GoToRecipeDetailsScreen -> {
                viewModelScope.launch {
                    // Snackbars are cleared and hasNavigatedAway is set before the details effect
                    // is sent. The selection is tracked first, which also resets searchHistory.
                    showEatenHistoryLoading()
                    trackRecipeSearchedWithHistory(
                        cookBookRecipe = intent.selectedCookBookRecipe,
                        positionInResultSetPage = intent.positionInResultSetPage,
                        positionInResultSet = intent.positionInResultSet
                    )
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.GoToRecipeDetailsScreen(
                            selectedCookBookRecipe = intent.selectedCookBookRecipe,
                            selectedMealType = eatenHistoryFlow.value.curSelectedMealType
                        )
                    )
                }
            }

            FoodAndRecipeSearchIntent.OnAddNewRecipeClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoading()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.OnAddNewRecipeClicked(
                            selectedMealType = eatenHistoryFlow.value.curSelectedMealType
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.FoodSearchAutoCompleteSuggestionClicked -> {
                // A tapped suggestion is handled exactly like typing it.
                onSearchTextChanged(intent.suggestion)
            }

            FoodAndRecipeSearchIntent.ResumeFromNavigation -> {
                triggerPageViewEvent(uiState.value.selectedTab)
            }

            is FoodAndRecipeSearchIntent.DoFilterSuggestions -> {
                // Trimmed so that it compares equal to the trimmed foodSearchQuery in the result
                // check.
                doFilterSuggestions(intent.searchExpression.trim())
            }

            FoodAndRecipeSearchIntent.SetAutoCompleteSuggestionsVisible -> {
                // Does not write the visibility flag itself; it reloads the empty-expression
                // suggestions, and the result handler decides visibility.
                doFilterSuggestions("")
            }

            is FoodAndRecipeSearchIntent.SetIfAddNewFooterVisible -> {
                _uiState.update { it.copy(isAddNewFooterVisible = intent.isVisible) }
            }

            FoodAndRecipeSearchIntent.OnAddNewFoodClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoading()
                    // The new-food screen gets the current food query as its starting text.
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.OnAddNewFoodClicked(
                            selectedMealType = eatenHistoryFlow.value.curSelectedMealType,
                            searchText = eatenHistoryFlow.value.foodSearchQuery
                        )
                    )
                }
            }

            is FoodAndRecipeSearchIntent.ShowOrHideSearchErrorDialog -> {
                _uiState.update { it.copy(isErrorDialogVisible = intent.isShowingDialog) }
            }

            FoodAndRecipeSearchIntent.OnCloseClicked -> {
                closeSheet()
            }

            is FoodAndRecipeSearchIntent.OnFoodSearchResultItemClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoading()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.GoFoodInfoPage(
                            recipeSummary = intent.recipeSummary,
                            finalPosition = intent.finalPosition,
                            searchIndex = intent.searchIndex,
                            searchPageNo = intent.searchPageNo,
                            localMealType = eatenHistoryFlow.value.curSelectedMealType,
                            originTab = eatenHistoryFlow.value.selectedTab
                        )
                    )
                }
            }
            is FoodAndRecipeSearchIntent.ChangeHistorySort -> {
                // Changing the sort also collapses the list. The new sort is persisted in the
                // background, and init reads it back on the next start.
                _uiState.update {
                    it.copy(
                        historySort = intent.sort,
                        eatenHistoryExpanded = false
                    )
                }
                viewModelScope.launch {
                    dataStoreManager.setFoodSearchHistorySort(context, intent.sort.name)
                }
                triggerPageViewEvent(SearchTab.HISTORY)
            }
            FoodAndRecipeSearchIntent.ShowHistorySortChooser -> {
                viewModelScope.launch {
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.ShowHistorySortChooser(
                            current = eatenHistoryFlow.value.historySort,
                        )
                    )
                }
            }
            FoodAndRecipeSearchIntent.ToggleHistoryShowMore -> {
                // Expanded is part of the history query, so this triggers loadEatenHistory; a
                // cached snapshot is re-sorted with the new expanded flag instead of being
                // reloaded.
                _uiState.update { it.copy(eatenHistoryExpanded = !it.eatenHistoryExpanded) }
            }
            is FoodAndRecipeSearchIntent.QuickAdd -> {
                quickAdd(intent)
            }
            is FoodAndRecipeSearchIntent.OnEatenHistoryItemClicked -> {
                viewModelScope.launch {
                    showEatenHistoryLoading()
                    eventChannel.send(
                        FoodAndRecipeSearchEffect.GoDetailsFromHistory(
                            item = intent.item,
                            originTab = eatenHistoryFlow.value.selectedTab,
                            mealType = eatenHistoryFlow.value.curSelectedMealType,
                            logMethod = getQuickAddSourceName(intent.source)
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
                undoSnackbar(intent.id)
            }
            is FoodAndRecipeSearchIntent.SetSnackbarTimeout -> {
                // A snackbar stays at least the default 4000 ms
                delayMillis = intent.millis.coerceAtLeast(4000L)
            }
        }
    }

    /**
     * Same as the primary constructor, with Dispatchers.IO as the dispatcher for the meal type
     * lookup.
     */
    internal constructor(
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

    /**
     * Data class equality lets observeEatenHistory skip repeats of the same meal type, sort and
     * expanded state.
     */
    data class EatenHistoryQuery(
        val mealType: IMealType,
        val sort: EatenHistorySort,
        val expanded: Boolean,
    )

    /**
     * searchPageNo and searchIndex are the page key and the position of the summary within that
     * page; quantity and rdiDetails are display text computed when the page loads.
     */
    data class FoodSearchResult(
        val recipeSummary: RecipeSummary,
        val searchPageNo: Int,
        val searchIndex: Int,
        val quantity: String,
        val rdiDetails: String
    )

    /**
     * An inner class, so each load can write searchHistory.timestamp, report the total and run
     * handleCookBookCollection on the view model. Keys are page numbers starting at 0.
     */
    internal inner class CookBookRecipeSource(
        private val context: Context,
        private val dsManager: DataStoreManager,
        private val searchExpression: String,
        private val pageLimit: Int,
        private val sortType: SortType,
        private val filtersHelper: SearchFilters
    ) : PagingSource<Long, CountProvider>() {

        // A refresh restarts near the anchor: the page after the closest page's previous key, or
        // else the page before its next key. Example: prevKey 2 gives 3; a first page with prevKey
        // null and nextKey 1 gives 0.
        override fun getRefreshKey(state: PagingState<Long, CountProvider>): Long? {
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.let { closestPage ->
                    closestPage.prevKey?.let { it + 1 }
                        ?: closestPage.nextKey?.let { it - 1 }
                }
            }
        }

        // Builds the request from the fixed expression, page size, sort and filters captured when
        // the source was made. The response is cast to CookBookRecipeCollection; a failed cast
        // throws, and load turns it into LoadResult.Error.
        private suspend fun findRecipes(pageNumber: Long): CookBookRecipeCollection {
            val request = DTOCookBookRecipeSearch(
                searchExpression = searchExpression,
                pageNumber = pageNumber.toInt(),
                pageSize = pageLimit,
                prepAndCookTimeMinutesRangeList = filtersHelper.prepAndCookTimeMinutesRanges,
                fatPerPortionPercent = filtersHelper.fatPerPortionPercentRange,
                proteinPerPortionPercent = filtersHelper.proteinPerPortionPercentRange,
                carbohydratePerPortionPercent = filtersHelper.carbohydratePerPortionPercentRange,
                caloriesPerServingRangeList = filtersHelper.caloriesPerServingRanges,
                sortByField = sortType.getServerString()
            )
            return CommunicationHelper.searchCookBook(
                context,
                request,
                dsManager.isKilojoules(context)
            ) as CookBookRecipeCollection
        }

        // Wraps each recipe in a FoodEntryRow with a 1-based page and position. Example: the third
        // recipe of page 0 gets offset 1 and limit 3. The total count is updated only from a
        // non-empty first page.
        private fun toPageItems(
            pageNumber: Long,
            collection: CookBookRecipeCollection
        ): List<CountProvider> {
            return collection.cookBookRecipes
                .mapIndexed { index, recipe ->
                    // a count of 1 marks a cook book recipe row
                    FoodEntryRow(
                        entry = recipe,
                        count = 1,
                        offset = pageNumber.toInt() + 1,
                        limit = index + 1,
                    )
                }.toList().also {
                    // update search results summary info
                    if (pageNumber == 0L && it.isNotEmpty()) {
                        updateRecipeTotalResults(collection.totalResults)
                    }
                }
        }

        // Example with pageLimit 20: 20 recipe rows allow a next page, while 13 rows or none end
        // the list.
        private fun isFullPage(pageNumber: Long, items: List<CountProvider>): Boolean {
            val recipeCount =
                items.count { it is FoodEntryRow && it.getCount() == 1 }
            // a page is full only if it holds at least one recipe and as many as were requested
            return recipeCount > 0 && recipeCount == pageLimit
        }

        // timestamp is set before the request, so handleCookBookCollection, which runs after it,
        // sees this page number. Any Throwable, including a failed request or cast, becomes
        // LoadResult.Error, and handleCookBookCollection then does not run.
        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, CountProvider> {
            val pageNumber = params.key ?: 0L

            this@FoodAndRecipeSearchComposeViewModel.searchHistory.timestamp = pageNumber
            return try {
                val response = findRecipes(pageNumber)
                val pageItems = toPageItems(pageNumber, response)
                val isFull = isFullPage(pageNumber, pageItems)
                handleCookBookCollection(response)
                LoadResult.Page(
                    data = pageItems,
                    prevKey = if (pageNumber == 0L) null else pageNumber - 1,
                    nextKey = if (isFull) pageNumber + 1 else null,
                )
            } catch (t: Throwable) {
                LoadResult.Error(t)
            }
        }
    }

    /**
     * Food search paging source with 0-based page keys; it does not reach into the view model, so
     * every input comes through the constructor.
     */
    class FoodSearchSource(
        private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
        private val searchExpression: String,
        private val pageSize: Int,
        private val context: Context
    ) : PagingSource<Int, FoodSearchResult>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FoodSearchResult> {
            val page = params.key ?: 0
            return try {
                // The whole load, including building the results, must finish within five seconds;
                // a timeout throws and is returned as LoadResult.Error. Only the first emission of
                // the use case's flow is used.
                withTimeout(5.seconds) {
                    val outcome = fetchFoodSearchUseCase(
                            searchExpression = searchExpression,
                            pageNumber = page,
                            pageSize = pageSize,
                            saveRecentQuery = true,
                            typeUserExpression = FoodSearchIndex.levelSixteen
                        )
                        .first()
                    when (outcome) {
                        is FoodSearchOutcome.Error -> {
                            LoadResult.Error(outcome.throwable)
                        }
                        is FoodSearchOutcome.Success -> {
                            val summaryData = outcome.value
                            val summaries = summaryData.summaries.toList()
                            // A next page exists only after a full page with results still left.
                            // Example with pageSize 20 and 45 results: page 0 gives 1, page 1
                            // gives 2 since 40 < 45, and page 2 holds 5 and ends the list. With 40
                            // results, page 1 ends the list because 40 is not below 40.
                            val nextKey = if (summaries.size == pageSize && (page + 1) * pageSize < summaryData.totalResults) {
                                page + 1
                            } else {
                                null
                            }
                            LoadResult.Page(
                                data = summaries.mapIndexed { index, summary ->
                                    // Falls back to the default RDI when no widget data is stored
                                    val rdi = CommonVariables.getOrCreateInstance(
                                        Utils.getTodayDateInt()
                                    ).widgetData?.getRdi(context)?.toDouble()
                                        ?: WidgetData.getDefaultRdi().toDouble()
                                    // rdiDetails describes the energy of the whole portion,
                                    // energyPerPortion2 times portionAmount, against the RDI found
                                    // above.
                                    FoodSearchResult(
                                        summary,
                                        searchPageNo = page,
                                        searchIndex = index,
                                        quantity = summary.loadDetails(context),
                                        rdiDetails = Utils.printRDITextForEnergyPerPortion(
                                            context,
                                            summary.energyPerPortion2 * summary.portionAmount,
                                            rdi
                                        )
                                    )
                                },
                                prevKey = if (page == 0) null else page - 1,
                                nextKey = nextKey
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                LoadResult.Error(e)
            }
        }

        /**
         * Same rule as the recipe source: prevKey + 1, else nextKey - 1, else null when there is
         * no anchor.
         */
        override fun getRefreshKey(state: PagingState<Int, FoodSearchResult>): Int? {
            return state.anchorPosition?.let { anchorPosition ->
                val closestPage = state.closestPageToPosition(anchorPosition)
                closestPage?.prevKey?.plus(1)
                    ?: closestPage?.nextKey?.minus(1)
            }
        }
    }
}
