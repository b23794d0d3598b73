/*
 * Holds the state of a food search results screen. Arguments saved in the SavedStateHandle become
 * a search expression, a page and a barcode, and these drive loading the results and widget data
 * into mutableState. Each new State becomes a ViewState through StandardSearchResultStateMapper,
 * so the screen observes viewState rather than State. doSearch replaces only the page and the
 * result collection, leaving the rest of State as it was. Navigation and finishing go through
 * Routing, whose routeEvents are exposed for the screen. State writes are switched to the main
 * dispatcher, where LiveData.value must be set.
 */
package com.selrobex.android.ui.standard_search_result

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_provider.AnalyticsEvents
import com.selrobex.android.cores.core_provider.AnalyticsTracker
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.standard_search_result.usecase.FoodSearchUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StandardSearchResultsFragmentViewModel constructor(
    appContext: Context,
    private val savedStateHandle: SavedStateHandle,
    private val routing: Routing,
    foodSearchUseCase: FoodSearchUseCase
) :
    AbstractViewModel(appContext as android.app.Application) {

    // Source of truth for mutable state
    val mutableState: LiveData<State> = MutableLiveData(State())

    // Map State -> ViewState using the mapper
    private val stateMapper = StandardSearchResultStateMapper(appContext, viewModelScope)
    /**
     * For each new State, switchMap drops the previous liveData block and starts a new one. That
     * block emits the mapped ViewState once, running the mapper inside its coroutine.
     */
    val viewState: LiveData<ViewState?> =
        mutableState.switchMap { state -> liveData { emit(stateMapper.toViewState(state)) } }

    // Navigation events
    val routeEvents = routing.routeEvents()

    private val foodSearchUseCase = foodSearchUseCase

    init {
        // Initial load of the view data
        viewModelScope.launch {
            loadState().value = loadData(appContext as Application)
        }
    }

    data class State constructor(
        val searchExpression: String? = null,
        val currentPage: Int = 0,
        val totalPages: Int = 0,
        val widgetData: com.selrobex.android.cores.core_entity.domain.WidgetData? = null,
        val collection: com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection? = null,
        val barcode: BarcodeItem? = null
    ) {}

    data class ViewState constructor(
        val totalResults: Int,
        val resultsPerPage: Int,
        val itemRows: List<Any>
    ) {}

    /**
     * Snapshot of the latest State; doSearch falls back to an empty expression when this or its
     * searchExpression is null.
     */
    val currentState: State? get() = mutableState.value

    // Derive search expression from SavedStateHandle
    private fun resolveSearchExpression(): String {
        // An explicit quick-picks expression wins; otherwise a query is used only for
        // ACTION_SEARCH or ACTION_VIEW. For example, ACTION_VIEW with query "eggs" yields "eggs".
        // Any other action reaches the final read, where the quick-picks key is already null or
        // empty, so the result is empty.
        val direct = savedStateHandle.get<String>("quick_picks_search_exp")
        if (!direct.isNullOrEmpty()) return direct
        val action = savedStateHandle.get<String>("action")
        if (!action.isNullOrEmpty()) {
            if (action == Intent.ACTION_SEARCH || action == Intent.ACTION_VIEW) {
                return savedStateHandle.get<String>("query") ?: ""
            }
        }
        return savedStateHandle.get<String>("quick_picks_search_exp") ?: ""
    }

    override suspend fun loadViewData(context: Context) {
        val expr = resolveSearchExpression()
        // An empty expression only shows a warning, and loading still continues with the empty
        // string. The warning is launched on the main dispatcher without waiting.
        if (expr.isEmpty()) viewModelScope.launch(Dispatchers.Main.immediate) { routing.showWarning() }
        // The page defaults to 0 when the key is absent.
        val currentPage = savedStateHandle.get<Int>("others_page_number") ?: 0
        val barcode = savedStateHandle.get<BarcodeItem>("parcelable_barcode")
        val rsc =
            com.selrobex.android.cores.core_entity.domain.RecipeSummary.RecipeSummaryCollection.loadSearchResults(
                context,
                expr,
                currentPage
            )
        val widgetData = com.selrobex.android.cores.core_entity.domain.WidgetData(
            Utils.currentDate()
        )
        widgetData.loadFromStore(context)
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // Runs on the main dispatcher because LiveData.value may only be set on the main
            // thread. totalPages is carried over unchanged from the existing state.
            val current = mutableState as? MutableLiveData ?: return@launch
            // Throws if the state has no value; the initial State() normally provides one.
            val state = current.value ?: error("Required value was null.")
            current.value = state.copy(
                searchExpression = expr,
                currentPage = currentPage,
                totalPages = state.totalPages,
                widgetData = widgetData,
                collection = rsc,
                barcode = barcode
            )
        }
    }

    /**
     * Fetches pageNumber for the current expression. On failure only a warning is logged and the
     * state is left untouched.
     */
    fun doSearch(pageNumber: Int) {
        viewModelScope.launch {
            foodSearchUseCase.search(
                params = FoodSearchUseCase.SearchParams(
                    expression = currentState?.searchExpression ?: "",
                    page = pageNumber,
                    isMostPopular = false,
                    searchType = AnalyticsTracker,
                    source = AnalyticsEvents.searchSource()
                ),
                onError = { Log.w("StandardSearchResults", "Search for page $pageNumber failed") },
                onSuccess = { collection ->
                    withContext(Dispatchers.Main.immediate) {
                        val current =
                            mutableState as? MutableLiveData ?: return@withContext
                        val state = current.value ?: error("Required value was null.")
                        // Only the page and collection change, so the expression, widget data and
                        // barcode survive paging.
                        current.value = state.copy(currentPage = pageNumber, collection = collection)
                    }
                }
            )
        }
    }

    /**
     * Copies all the given arguments into the result intent handed to routing.finish.
     */
    fun finishWithResult(arguments: Bundle) {
        val intent: Intent = Intent().putExtras(arguments)
        routing.finish(intent)
    }

    fun openRecipeDetails(
        summary: com.selrobex.android.cores.core_entity.domain.RecipeSummary,
        arguments: Bundle,
        index: Int,
        currentPage: Int
    ) {
        // Records the opened recipe with its analytics name and id before navigating.
        AnalyticsTracker.trackEvent(
            getApplication<Application>().applicationContext,
            summary.analyticsName(),
            null,
            AnalyticsEvents.recipeLabel(),
            summary.id.toString()
        )

        val intentDetails = Intent().apply {
            putExtras(arguments)
            val isFromMealPlan =
                arguments.getBoolean("meal_plan_is_from_meal_plan")
            val isFromSavedMealAdd =
                arguments.getBoolean("is_from_saved_meal_add")
            val barcodeExtra =
                arguments.getParcelable<com.selrobex.android.cores.core_entity.domain.BarcodeItem>(
                    "parcelable_barcode"
                )
            // These extras are put after putExtras, so they replace any same-named keys copied
            // from arguments.
            putExtra("foods_recipe_id", summary.id)
            putExtra("foods_recipe_index", index)
            putExtra("foods_recipe_page", currentPage)
            putExtra("foods_portion_id", summary.portionId())
            putExtra("foods_portion_amount", summary.portionAmount())
            putExtra("others_action_bar_title", summary.getTitle())
            putExtra("others_action_bar_sub_title", summary.subTitle())
            // Checks run in order, so when both the meal plan and saved-meal flags are true,
            // QUICK_PICK_ADD_TO_MEAL_PLAN wins. Missing flags read as false, a barcode counts only
            // when neither flag is set, and QUICK_PICK is the default.
            putExtra(
                "came_from",
                when {
                    isFromMealPlan -> FoodInfoFragment.CameFromSource.QUICK_PICK_ADD_TO_MEAL_PLAN
                    isFromSavedMealAdd -> FoodInfoFragment.CameFromSource.QUICK_PICK_ADD_TO_SAVED_MEAL
                    barcodeExtra != null -> FoodInfoFragment.CameFromSource.BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY
                    else -> FoodInfoFragment.CameFromSource.QUICK_PICK
                }
            )
            // Passes on the caller's meal type, or Breakfast's local ordinal when the key is
            // missing.
            putExtra(
                "foods_meal_type_local_id",
                arguments.getInt(
                    "foods_meal_type_local_id",
                    com.selrobex.android.cores.core_entity.domain.MealType.Breakfast.localOrdinal
                )
            )
        }
        routing.navigate(intentDetails)
    }
}
