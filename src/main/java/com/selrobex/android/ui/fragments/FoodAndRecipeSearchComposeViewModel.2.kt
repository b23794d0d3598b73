package com.selrobex.android.ui.fragments

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchTab
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodCollectionUseCase
import com.selrobex.android.usecase.RemindersOptInUseCase
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FoodAndRecipeSearchComposeViewModel : AbstractViewModel() {

    private val events: Flow<FoodAndRecipeSearchEffect>

    private val updates: Flow<*>

    private val uiState: MutableStateFlow<FoodAndRecipeSearchState>

    private val recipeUseCase: EatenHistoryRepository

    /**
     * Insertion order is kept and a repeated id is stored once.
     */
    private val addedEntryLocalIds = LinkedHashSet<Long>()

    private data class EatenHistorySnapshotKey(
        val mealType: MealType,
        val sort: EatenHistorySort,
    )


    companion object {

        private val LOG_TAG: String = FoodAndRecipeSearchComposeViewModel::class.java.simpleName

        val defaultPageLimit: Int = 20

        val defaultHistoryMaxEvents: Int = 10

        val defaultHistoryPageSize: Int = 20
    }

    private val savedStateHandle: SavedStateHandle

    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase

    private val analyticsUtils: AsyncDataLoader

    private val snapshotUseCase: RemindersOptInUseCase

    private val bookmarkUseCase: FoodCollectionUseCase

    private val eatenHistoryFlow: StateFlow<FoodAndRecipeSearchState>

    private val eatenHistorySnapshotCache =
        HashMap<Any, Any>()

    private val eatenHistoryJobs =
        HashMap<Any, Job>()

    private var eatenHistoryJob: Job? = null

    private fun trackRecipeSearchedWithHistory(
        cookBookRecipe: CookBookRecipe,
        positionInResultSetPage: Int,
        positionInResultSet: Int,
    ) {
        val recipeEvents = AnalyticsUtils.eventTracking
        var searchExpression = ""
        // The expression stays empty unless there are history items. The current expression is
        // preferred, and the history expression is used only when it is empty.
        if (searchHistory.historyItems.isNotEmpty()) {
            searchExpression = currentSearchExpression().ifEmpty { searchHistory.expression }
        }
        if (recipeEvents.isEnabled) {

            viewModelScope.launch {
                runRecipeSearchFor(
                    "cookbook-search-recipe-selected-events",
                    searchExpression,
                    getHistoryTitleFor(recipeEvents.maxHistoryEventsToSend),
                    getHistoryEventsFor(recipeEvents.maxHistoryEventsToSend),
                    getSearchPageCount().toString(),
                    MarketCollection.getCurrentMarket(getContext()).code ?: "",
                    Locale.getDefault().language,
                    "android",
                    isLoggedIn(),
                    cookBookRecipe.id.toInt(),
                    cookBookRecipe.title,
                    positionInResultSetPage,
                    positionInResultSet,
                    Utils.formatDateWithPattern(
                        Calendar.getInstance().time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
                    ),
                )
            }
        }

        // This runs whether or not tracking is enabled. It also runs without waiting for the
        // launched send.
        resetSearchState()
    }

    private var pendingCount = 0

    // Cancels the running eaten-history loads and clears the snackbars of the current state.
    private fun refreshEatenHistory() {
        // Cancelled jobs are dropped from the map, so a later closeSheet does not wait on them.
        eatenHistoryJobs.values.forEach { job -> job.cancel() }
        eatenHistoryJobs.clear()

        // This counts every refresh.
        pendingCount++

        uiState.update {
            it.copy(snackbars = emptyList())
        }
    }

    private val mutex: Mutex

    private var pendingLoads = 0

    private fun trackSimpleRecipeSearch(
        eventsConfiguration: EventTracking,
        totalResults: Int,
        searchExpression: String,
    ) {
        viewModelScope.launch {
            sendSimpleRecipeSearchEvent(
                eventsConfiguration,
                totalResults,
                searchExpression,
            )
        }
    }

    private val searchHistory: SearchHistoryState

    /**
     * Shows loading first if another close is already holding the lock, so the wait on withLock is
     * visible. Under the lock it waits for the running jobs, refreshes the eaten history and
     * flushes the collected ids. Only then does it read loggedCount and choose the effect.
     */
    private fun closeSheet() {
        viewModelScope.launch {
            if (mutex.isLocked) {
                setLoadingFor(true)
            }
            mutex.withLock {
                if (activeJobs.isNotEmpty()) {
                    setLoadingFor(true)
                }
                // Joins a copy of the jobs present at this moment; jobs added to activeJobs later
                // are not awaited.
                activeJobs.values.toList().joinAll()
                setLoadingFor(false)
                refreshEatenHistory()
                flushPendingEvents()
                val loggedCount = getEatenHistoryFlow().value.loggedCount

                // With nothing logged the sheet just goes back, and the reminders use case is
                // never consulted.
                if (loggedCount == 0) {
                    eventChannel.send(FoodAndRecipeSearchEffect.GoBack)
                    return@launch
                }
                val reminderDecision = snapshotUseCase.evaluate(loggedCount)
                eventChannel.send(
                    FoodAndRecipeSearchEffect.CloseSheetAfterLogging(
                        mealType = getEatenHistoryFlow().value.curSelectedMealType,
                        loggedCount = loggedCount,
                        shouldLaunchRemindersOptIn = reminderDecision.shouldLaunchRemindersOptIn
                    )
                )
            }
        }
    }

    private fun triggerPageViewEvent(tab: SearchTab) {
        viewModelScope.launch {
            sendPageViewEvent(tab)
        }
    }

    private val activeJobs = HashMap<Any, Job>()

    // Hands the collected ids to the use case and starts a new batch.
    private fun flushPendingEvents() {
        // An empty batch never reaches the use case.
        if (addedEntryLocalIds.isEmpty()) return
        // The use case gets a new list, so clearing the set afterwards does not empty what was
        // handed over.
        bookmarkUseCase.execute(addedEntryLocalIds.toList())
        addedEntryLocalIds.clear()
    }
}
