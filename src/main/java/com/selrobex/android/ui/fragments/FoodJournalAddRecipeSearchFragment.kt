/*
 * Searches cook-book recipes page by page and shows them in a grid, with a header row holding the
 * total count and a sort button, an end-marker row, a row of active filter chips and a load-state
 * footer. doSearch builds a Pager whose CookBookRecipeSource reads the search text, filters and
 * sort type, then writes page state back into the view model: currentPage, recipes,
 * hasMoreResults, totalResults and searchHistory. The resulting paged rows go to RecipeAdapter.
 * Picking a recipe sends an analytics event with the recent search history and the recipe's
 * position, clears that history and opens the recipe details screen with an Intent. Views are
 * wired in onFinishLoading, and the bindings live only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection
import com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_network.dto.ChipModel
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.dto.ElasticSearchIndexDTO
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.cores.core_network.dto.RecipeEventDTO
import com.selrobex.android.cores.core_network.dto.RecipeSearchEventDTO
import com.selrobex.android.cores.core_network.dto.SearchHistoryItemDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ItemClickAction
import com.selrobex.android.dialogs.MultiItemChooserDialog
import com.selrobex.android.dialogs.RecipeSearchFiltersBottomSheetDialog
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.CustomRecipeImageView
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.FilterVisibilityListener
import com.selrobex.android.ui.food_recipe_search.FoodRecipeSearchBackListener
import com.selrobex.android.ui.food_recipe_search.FoodRecipeSearchResultListener
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodJournalAddRecipeSearchFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import app.ui.binding.ScrollTextBinding
import app.ui.binding.SearchListBinding2
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import java.util.TimeZone
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.integer as IntegerIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class FoodJournalAddRecipeSearchFragment :
    AbstractFoodJournalAddChildListFragment(NavigationTarget.recipeSearch()),
    EntitySelectionListener,
    FragmentRefreshListener,
    FoodRecipeSearchBackListener,
    FoodRecipeSearchResultListener {

    companion object {}

    /**
     * Set in onCreateView and nulled in onDestroyView, so reading binding outside that window
     * throws through the non-null assertion.
     */
    private var _binding: SearchListBinding2? = null
    private val binding get() = _binding!!
    /**
     * Bound to the same root view as binding, so both reach one view hierarchy; getChipsBinding
     * throws once this is nulled.
     */
    private var chipsBinding: ScrollTextBinding? = null

    /**
     * Stays null until the first doSearch and is never reset to null, so ensureSearchStarted
     * starts at most one search on its own.
     */
    private var searchJob: Job? = null
    /**
     * The fragment fills all three listener roles: recipe selection, the end-marker click and the
     * sort button. onResetResultsClick replaces this field, and the running collector and
     * GridSpanSizeLookup both read the field, so they follow the replacement.
     */
    private var adapter = RecipeAdapter(this, this, this)

    /**
     * Gives each chip space below it and to its left, so chips in the horizontal row are spaced
     * apart.
     */
    private inner class ChipSpacingDecoration(private val space: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            parent.getChildAdapterPosition(view)
            outRect.bottom = space
            outRect.left = space
        }
    }

    /**
     * The cast holds because getViewModelClass names the same view model class.
     */
    val viewModel: FoodJournalAddRecipeSearchFragmentViewModel
        get() = getViewModel() as FoodJournalAddRecipeSearchFragmentViewModel

    /**
     * Joins the display texts of the recent history entries with " => ", so entries "soup" and
     * "pasta" become "soup => pasta". The current search is dropped by getRecentHistoryEvents.
     */
    private fun buildHistoryText(maxHistoryEventsToSend: Int): String {
        val limitedItems = getRecentHistoryEvents(maxHistoryEventsToSend)
        return limitedItems.joinToString(" => ") { historyItemText(it) }
    }

    private fun historyItemText(searchHistoryItemDTO: SearchHistoryItemDTO): CharSequence =
        searchHistoryItemDTO.displayText

    /**
     * Loading is not started here; it begins through doSearch, which ensureSearchStarted calls
     * from onFinishLoading.
     */
    override fun startDataLoad() {
    }

    /**
     * recipes and currentPage live in the view model and outlive the view, so after a restore the
     * empty-state block is set again from them.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            updateEmptyStateView()
        }
    }

    override fun isCachedContentAvailable(): Boolean {
            return true
        }

    /**
     * Builds the details Intent from the recipe id, the meal type and an origin read from the
     * fragment arguments, then records the selection before the details screen opens.
     */
    override fun onEntitySelected(cookBookRecipe: CookBookRecipe) {
        val intent = Intent()

        intent.putExtra("foods_recipe_id", cookBookRecipe.id)
        intent.putExtra("foods_meal_type_local_id", getMealType().localOrdinal)
        val fromMealPlan = arguments?.getBoolean("meal_plan_is_from_meal_plan") ?: false
        val isFromSavedMealAdd = arguments?.getBoolean("is_from_saved_meal_add") ?: false
        val isFromSavedMealEdit = arguments?.getBoolean("is_from_saved_meal_edit") ?: false
        intent.putExtra(
            "came_from",
            when {
                // Checked in order, so the first true flag wins: if both
                // meal_plan_is_from_meal_plan and is_from_saved_meal_add are true, the origin is
                // MEAL_PLAN_COOK_BOOK_SEARCH. When no flag is set, it falls back to
                // COOK_BOOK_SEARCH.
                fromMealPlan -> RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH
                isFromSavedMealAdd -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD
                isFromSavedMealEdit -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_EDIT
                else -> RecipeDetailsHostFragmentViewModel.CameFromSource.COOK_BOOK_SEARCH
            }
        )
        intent.putExtra("result_receiver_result_receiver", getResultReceiver())
        getFoodJournalParent()?.getTitle()?.let { intent.putExtra("origin_for_analytics", it) }

        // Runs before the details screen opens, and it clears the search history once the event is
        // launched.
        trackRecipeSearchedWithHistory(cookBookRecipe)

        startRecipeDetailsScreen(intent)
    }

    /**
     * True when no search has been recorded or no query is stored, and getTotalResults then uses
     * the count saved by an empty-query load.
     */
    private fun isSearchEmpty(): Boolean =
        viewModel.searchHistory.isEmpty() || viewModel.query.isEmpty()

    /**
     * With history and a query, the count comes from the newest history entry. For example,
     * history ending in ("pasta", "12") gives 12.
     */
    private fun getTotalResults(): Int {
        if (isSearchEmpty()) {
            return viewModel.totalResults
        }
        // totalResults is always written from an Int in addSearchHistory, so it parses back.
        return viewModel.searchHistory.last().totalResults.toInt()
    }

    /**
     * A new source is made each time the Pager needs one, and all of them reuse the q captured in
     * getPagingFlow. A null query is sent as an empty search expression.
     */
    private fun createPagingSource(q: String?): PagingSource<Long, CountProvider> {
        return CookBookRecipeSource(
            context = requireContext(),
            searchExpression = q.orEmpty(),
            pageSize = pageSize,
            sortType = viewModel.sortType,
            filtersHelper = viewModel.filter
        )
    }

    /**
     * Pages are keyed by a zero-based page number. Page state is not kept in the source: each load
     * writes currentPage, recipes and hasMoreResults into the view model, and buildPage reads them
     * back. So only one load should be in flight at a time.
     */
    inner class CookBookRecipeSource(
        val context: Context,
        private val searchExpression: String,
        private val pageSize: Int,
        private val sortType: SortType,
        private val filtersHelper: SearchFilters
    ) : PagingSource<Long, CountProvider>() {

        /**
         * Like isNonEmptyQuery, this is true only on the first page, so totals and history are
         * recorded once per search and not for each appended page.
         */
        private fun isEmptyQuery(q: String): Boolean = viewModel.currentPage == 0L && q.isEmpty()

        private fun isNonEmptyQuery(q: String): Boolean = viewModel.currentPage == 0L && q.isNotEmpty()

        /**
         * prevKey is always null, so paging only appends. nextKey is the next page number while
         * hasMoreResults holds, for example 0 to 1, and null on the last page.
         */
        private fun buildPage(): LoadResult.Page<Long, CountProvider> {
            return LoadResult.Page(
                viewModel.recipes,
                null,
                if (viewModel.hasMoreResults) viewModel.currentPage + 1L else null
            )
        }

        /**
         * Sends the page number as an Int together with the page size, the filter ranges, the sort
         * type's server string and the energy-unit setting. A result of another type makes the
         * cast throw, and load turns that into LoadResult.Error.
         */
        private suspend fun findRecipes(): CookBookRecipeCollection {
            return CommunicationHelper.searchCookBook(
                context,
                DTOCookBookRecipeSearch(
                    searchExpression,
                    viewModel.currentPage.toInt(),
                    pageSize,
                    filtersHelper.prepAndCookTimeMinutesRanges,
                    filtersHelper.fatPerPortionPercentRange,
                    filtersHelper.proteinPerPortionPercentRange,
                    filtersHelper.carbohydratePerPortionPercentRange,
                    filtersHelper.caloriesPerServingRanges,
                    sortType.getServerString()
                ),
                settingsStore().isKilojoules(context)
            ) as CookBookRecipeCollection
        }

        /**
         * Reads the live text in the search field rather than this source's searchExpression. On
         * the first page, text in the field leads to tracking and a new history entry, while an
         * empty field only stores the total.
         */
        private fun updateResults(results: CookBookRecipeCollection) {
            val q = getSearchText().orEmpty()
            val eventsConfig = AnalyticsUtils.getConfig()
            val totalResults = results.totalResults
            when {
                isNonEmptyQuery(q) -> trackSearchAndAddHistory(eventsConfig, totalResults, q)
                isEmptyQuery(q) -> viewModel.totalResults = totalResults
            }
        }

        private fun trackSearchAndAddHistory(eventsConfig: EventTracking, totalResults: Int, q: String) {
            trackSimpleRecipeSearch(eventsConfig, totalResults, q)
            addSearchHistory(q, totalResults)
        }

        /**
         * True on any page after the first, or when this page has rows. An empty first page
         * therefore gets no end marker.
         */
        private fun hasPreviousResults(list: List<CountProvider>): Boolean =
            viewModel.currentPage != 0L || list.isNotEmpty()

        /**
         * The count is stored as text and parsed back in getTotalResults. index is set after the
         * add, so it counts from 1: the first entry gets index 1.
         */
        private fun addSearchHistory(searchExpression: String, resultCount: Int) {
            val searchHistoryItemDTO = SearchHistoryItemDTO(
                searchExpression = searchExpression,
                totalResults = resultCount.toString()
            )
            viewModel.searchHistory.add(searchHistoryItemDTO)
            searchHistoryItemDTO.index = viewModel.searchHistory.size
        }

        /**
         * Each recipe becomes a FoodEntryRow of view type 1 with a 1-based page number and a
         * 1-based position within the page. For example, the third recipe on page 0 gets 1 and 3,
         * which findPageIndex and findResultIndex read back. indexOf gives equal recipes the
         * position of the first one.
         */
        private fun publishResults(results: CookBookRecipeCollection) {
            viewModel.recipes =
                results.cookBookRecipes
                    .map { recipe ->
                        FoodEntryRow(
                            recipe,
                            1,
                            viewModel.currentPage.toInt() + 1,
                            results.cookBookRecipes.indexOf(recipe) + 1
                        )
                    }
                    .toMutableList<CountProvider>()
                    .also {
                        // Only a full page implies more results. With pageSize 20, 20 rows give
                        // true and 7 give false. This is computed before the header and marker are
                        // added, so they don't count.
                        viewModel.hasMoreResults = it.isNotEmpty() && it.size == pageSize
                        // The header row, view type 4, goes only on a non-empty first page.
                        // HeaderViewHolder shows its first value as the total number of results.
                        if (viewModel.currentPage == 0L && it.isNotEmpty()) {
                            it.add(0, SearchPositionState(results.totalResults, searchExpression, 4))
                        }
                        // The marker row has count 3. onCreateViewHolder maps it through its else
                        // branch to NoMoreViewHolder, and it is added once paging has reached the
                        // last page.
                        if (shouldAddEndMarker(it)) it.add(
                            FoodEntryRow(
                                count = 3,
                                offset = -1,
                                limit = -1
                            )
                        )
                    }
        }

        private fun shouldAddEndMarker(list: MutableList<CountProvider>): Boolean =
            !viewModel.hasMoreResults && hasPreviousResults(list)

        /**
         * Launched in the fragment's own coroutine scope, so nothing is sent while tracking is
         * disabled. The event carries no recipe fields, which is why four values are null, and its
         * timestamp is formatted in UTC.
         */
        private fun trackSimpleRecipeSearch(
            eventsConfig: EventTracking,
            totalResults: Int,
            q: String
        ) {
            launch {
                if (eventsConfig.enabled) {
                    sendSearchEventSuspend(
                        "cookbook-search-events",
                        q,
                        buildHistoryText(eventsConfig.maxHistoryEventsToSend),
                        getRecentHistoryEvents(eventsConfig.maxHistoryEventsToSend),
                        totalResults.toString(),
                        MarketCollection.getCurrentMarket(context).code.orEmpty(),
                        Locale.getDefault().language,
                        "android",
                        hasActiveFilters(),
                        null,
                        null,
                        null,
                        null,
                        Utils.formatDate(
                            Calendar.getInstance().time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
                            TimeZone.getTimeZone("UTC")
                        )
                    )
                }
            }
        }

        /**
         * The order matters. currentPage must be set before findRecipes reads it, publishResults
         * must run before updateEmptyStateView reads recipes, and buildPage reads hasMoreResults
         * last. Any exception becomes LoadResult.Error, which the footer shows with its spinner
         * hidden.
         */
        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, CountProvider> {
            return try {
                // The initial load has no key, so it starts at page 0.
                val currentPage = params.key ?: 0L

                viewModel.currentPage = currentPage

                val results = findRecipes()

                publishResults(results)
                updateEmptyStateView()
                updateResults(results)
                buildPage()
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }

        /**
         * Takes the page nearest the anchor. prevKey is always null, so this resolves to nextKey
         * minus 1: an anchor on a page with nextKey 3 refreshes from page 2. On the last page
         * nextKey is null too, so the result is null and the refresh restarts at page 0.
         */
        override fun getRefreshKey(state: PagingState<Long, CountProvider>): Long? {
            return state.anchorPosition?.let { anchorPosition ->
                val anchorPage = state.closestPageToPosition(anchorPosition)
                anchorPage?.prevKey?.plus(1L) ?: anchorPage?.nextKey?.minus(1L)
            }
        }
    }

    /**
     * Used as the request size, as the Pager page size and in the full-page test that sets
     * hasMoreResults.
     */
    private val pageSize: Int
        get() = 20

    private fun getChipsBinding(): ScrollTextBinding {
        return chipsBinding!!
    }

    /**
     * Builds a new ChipsAdapter over the current filter's chips. Removing a chip takes it out of
     * the adapter list and the filter, animates the layout and runs the search again. Any old
     * decoration is removed first, so repeated calls don't stack chip spacing.
     */
    private fun setupChipsRecycler() {
        with(binding.serchRecyclerView) {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = ChipsAdapter(viewModel.filter.chips(), object : NetworkResponseListener {
                override fun onResponse(chip: ChipModel?) {
                    (binding.serchRecyclerView.adapter as ChipsAdapter).removeChip(chip)
                    viewModel.filter.removeChip(chip)
                    updateTransitionLayout()
                    doSearch()
                }
            }, this@FoodJournalAddRecipeSearchFragment)
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(
                ChipSpacingDecoration(
                    requireContext().resources.getDimensionPixelOffset(Dimens.chipSpacingDimen)
                )
            )
        }
    }

    /**
     * textTv acts as a back action, and searchEmtryImage opens the filters sheet.
     */
    private fun setupClickListeners() {
        setupSearchInput()
        getChipsBinding().textTv.setOnClickListener { onBackButtonClick(it) }
        binding.searchEmtryImage.setOnClickListener { onFiltersButtonClick(it) }
    }

    private fun onBackButtonClick(view: View) {
        navigateBack()
    }

    private fun onFiltersButtonClick(view: View) {
        showFiltersDialog()
    }

    /**
     * Wires the search field. The filter button shows and hides with an animated transition. The
     * IME search action runs a search, hides the keyboard and drops focus, and it returns true
     * only for that action so other actions keep their default handling. The clear action empties
     * the filters, rebuilds the chips and searches again.
     */
    private fun setupSearchInput() {
        binding.searchInputLayout.helper.filterListener = (object : FilterVisibilityListener {
            override fun hide() {
                TransitionManager.beginDelayedTransition(binding.searchEmtryImage.parent as ViewGroup, AutoTransition())
                binding.searchEmtryImage.setVisibleOrGone(false)
            }

            override fun show() {
                TransitionManager.beginDelayedTransition(binding.searchEmtryImage.parent as ViewGroup, AutoTransition())
                binding.searchEmtryImage.setVisibleOrGone(true)
            }
        })
        binding.searchInputLayout.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch()
                    UIUtils.hideSoftKeyboard(requireActivity())
                    binding.searchInputLayout.helper.editText.clearFocus()
                    return true
                }
                return false
            }
        })
        binding.searchInputLayout.helper.clearListener = (object : CustomSearchInputLayout.OnActionListener {
            override fun onAction() {
                viewModel.filter.clear()
                updateTransitionLayout()
                setupChipsRecycler()
                hideResultsBlock()
                doSearch()
            }
        })
        binding.searchInputLayout.helper.clickListener = View.OnClickListener { onResetResultsClick(it) }
    }

    /**
     * Attaches a fresh, empty adapter with a new footer. The collector in doSearch reads the
     * adapter field on each submit, so the next paged data lands in this adapter.
     */
    private fun onResetResultsClick(view: View) {
        adapter = RecipeAdapter(
            this@FoodJournalAddRecipeSearchFragment,
            this,
            this@FoodJournalAddRecipeSearchFragment
        )
        binding.serchRecyclerViewSecondList.adapter = adapter.withLoadStateFooter(LoadingStateAdapter())
    }

    private fun isEmptyFirstPage(recipes: List<*>, currentPage: Long): Boolean {
        return recipes.isEmpty() && currentPage == 0L
    }

    /**
     * Does nothing once any search job exists, so repeated calls don't restart the search.
     */
    private fun ensureSearchStarted() {
        if (searchJob == null) doSearch()
    }

    /**
     * Passes the current filter to the bottom sheet as a parcelable and sets this fragment as its
     * target with request code 0.
     */
    private fun showFiltersDialog() {
        val dialog = RecipeSearchFiltersBottomSheetDialog()
        val bundle = Bundle()
        bundle.putParcelable("parcelable_filter_choice_list", viewModel.filter)
        dialog.arguments = bundle
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, "RecipeFiltersBottomSheet")
    }

    /**
     * Shows the loading view and the list in opposite states, and does nothing when the view is
     * gone.
     */
    private fun setLoadingVisible(value: Boolean) {
        val rootView = view ?: return
        val loadingView = rootView.findViewById<View>(ViewIds.loading)
        val listView = rootView.findViewById<View>(android.R.id.list)

        loadingView.visibility = if (value) View.VISIBLE else View.GONE
        listView.visibility = if (!value) View.VISIBLE else View.GONE
    }

    private fun getSearchText(): String? {
        val editable = binding.searchInputLayout.helper.editText.text
        return editable?.toString()
    }

    private fun getGridSpanCount(): Int {
        return resources.getInteger(IntegerIds.gridSpanCount)
    }

    /**
     * Builds a grid in which recipe rows take one span and every other row takes the full width,
     * with 16dp spacing and a load-state footer after the results.
     */
    private fun setupResultsRecycler() {
        val spanCount = getGridSpanCount()
        with(binding.serchRecyclerViewSecondList) {
            layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                spanSizeLookup = GridSpanSizeLookup(this, spanCount, this@FoodJournalAddRecipeSearchFragment)
            }
            adapter = this@FoodJournalAddRecipeSearchFragment.adapter.withLoadStateFooter(LoadingStateAdapter())
            addItemDecoration(GridSpacingDecoration(UIUtils.dpToPx(requireContext(), 16)))
            isNestedScrollingEnabled = false
        }
    }

    /**
     * For example, with history a, b, c, a limit of 2 and "c" still in the field, this gives only
     * b.
     */
    private fun getRecentHistoryEvents(maxHistoryEventsToSend: Int): List<SearchHistoryItemDTO> {
        val limitedItems = viewModel.searchHistory.takeLast(maxHistoryEventsToSend)
        // The last entry is the current search itself when its text is still in the search field
        return if (limitedItems.isNotEmpty() && limitedItems.last().searchExpression == getSearchText()) {
            limitedItems.subList(0, limitedItems.size - 1)
        } else {
            limitedItems
        }
    }

    /**
     * Reads the search text once and stores it as the view model query when it is non-null.
     * cachedIn keeps the paged data in the fragment scope, and prefetchDistance 10 asks for the
     * next page when 10 rows remain.
     */
    private fun getPagingFlow(): Flow<PagingData<CountProvider>> {
        val q = getSearchText()
        q?.let { viewModel.query = it }
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { createPagingSource(q) }
        ).flow.cachedIn(this)
    }

    /**
     * Gives the 1-based page number stored in the selected recipe's row. getRecipeItems skips the
     * header at position 0. A recipe that is not in the adapter leaves recipeItem null, and the
     * cast then throws.
     */
    private fun findPageIndex(cookBookRecipe: CookBookRecipe): Int {
        val items = adapter.getRecipeItems()

        val recipeItem = items.firstOrNull { item ->
            item is FoodEntryRow && item.getEntry()?.id == cookBookRecipe.id
        }

        return (recipeItem as FoodEntryRow).getOffset()
    }

    /**
     * Gives the recipe's 1-based position within its page, found the same way as in findPageIndex.
     */
    private fun findResultIndex(cookBookRecipe: CookBookRecipe): Int {
        val items = adapter.getRecipeItems()

        val recipeItem = items.firstOrNull { item ->
            item is FoodEntryRow && item.getEntry()?.id == cookBookRecipe.id
        }

        return (recipeItem as FoodEntryRow).getLimit()
    }

    /**
     * The textScroll/textTv block shows only when the first page came back empty, and it is hidden
     * otherwise.
     */
    private fun updateEmptyStateView() {
        if (isEmptyFirstPage(viewModel.recipes, viewModel.currentPage)) {
            showResultsBlock()
        } else {
            hideResultsBlock()
        }
    }

    /**
     * Hands the back action to the parent when the parent is an AbstractFragment; otherwise
     * nothing happens.
     */
    override fun navigateBack() {
        (getFoodJournalParent() as? AbstractFragment)?.navigateBack()
    }

    /**
     * Animates layout changes around the filter button. Both recyclers and the chip scroll are
     * left out so their content doesn't animate. The close icon is forced visible while any chip
     * exists.
     */
    private fun updateTransitionLayout() {
        val set: TransitionSet = AutoTransition()
        set.excludeTarget(binding.serchRecyclerView, true)
        set.excludeTarget(binding.serchRecyclerViewSecondList, true)
        set.excludeTarget(getChipsBinding().textScroll, true)
        TransitionManager.beginDelayedTransition(binding.searchEmtryImage.parent as ViewGroup, set)
        binding.searchInputLayout.helper.setForceCloseIconVisible(viewModel.filter.chips().isNotEmpty())
    }

    private fun showResultsBlock() {
        getChipsBinding().textScroll.visibility = View.VISIBLE
        getChipsBinding().textTv.visibility = View.VISIBLE
    }

    private fun hideResultsBlock() {
        getChipsBinding().textScroll.visibility = View.GONE
        getChipsBinding().textTv.visibility = View.GONE
    }

    private fun clearSearchHistory() {
        viewModel.searchHistory.clear()
    }

    /**
     * Sent as isFiltersUsed in both search events.
     */
    private fun hasActiveFilters(): Boolean {
        return viewModel.filter.hasChips()
    }

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {
    }

    /**
     * Preselects the position of the current sort type. Picking a position maps it back to a
     * SortType and runs the search again.
     */
    override fun onSortClicked() {
        val bundle = Bundle()
        val ctx = requireContext()
        bundle.putInt("others_dialog_selected_position", viewModel.sortType.customPosition())
        launch {
            // Sort display names are put into the bundle from a coroutine, and the dialog is shown
            // once they stand in it. The selected position is put in directly.
            bundle.putStringArray("others_dialog_items", SortType.getChooserItemList(ctx).map { it.itemText }.toTypedArray())
            MultiItemChooserDialog(object : ItemClickAction {
                override fun onSelected(position: Int) {
                    viewModel.sortType = SortType.fromCustomPosition(position)
                    doSearch()
                }
            }).let {
                it.arguments = bundle
                it.show(parentFragmentManager, "ChooserType1")
            }
        }
    }

    /**
     * Called when the end-marker row is clicked, and it simply navigates back.
     */
    override fun onRefreshRequested() {
        navigateBack()
    }

    /**
     * Listeners are wired before the search starts. The search can start before the results
     * recycler gets the adapter, because submitData works on the adapter whether or not it is
     * attached.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        setupClickListeners()
        ensureSearchStarted()
        setupResultsRecycler()
        setupChipsRecycler()
    }

    /**
     * On a general error, only the loading view is hidden.
     */
    override fun showGeneralError() {
        setLoadingVisible(false)
    }

    override fun getViewModelClass(): Class<*> = FoodJournalAddRecipeSearchFragmentViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchListBinding2.inflate(inflater, container, false)
        // Binds the scroll and chip views inside the same root that SearchListBinding2 inflated.
        chipsBinding = ScrollTextBinding.bind(binding.root)
        return binding.root
    }

    /**
     * Coming back shows the loading view in place of the list.
     */
    override fun onFragmentBack() {
        setLoadingVisible(true)
    }

    /**
     * Shows one chip per entry of the given list. removeChip changes that same list and rebinds
     * every row.
     */
    class ChipsAdapter(
        private val chipList: List<ChipModel>,
        private val chipAction: NetworkResponseListener,
        private val coroutineScope: CoroutineScope,
    ) : RecyclerView.Adapter<ChipsViewHolder>() {
        override fun onBindViewHolder(holder: ChipsViewHolder, position: Int) {
            holder.setChip(chipList[position])
            holder.refreshView()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipsViewHolder {
            return ChipsViewHolder.Factory.create(parent, chipAction, coroutineScope)
        }

        override fun getItemCount(): Int {
            return chipList.size
        }

        @Suppress("UNCHECKED_CAST")
        fun removeChip(chip: ChipModel?) {
            (chipList as MutableCollection<ChipModel?>).remove(chip)
            notifyDataSetChanged()
        }
    }

    /**
     * A click reports the chip set at the last bind, or null before any bind. Text is set from a
     * coroutine in the given scope because the energy-unit setting is read there. A null chip or
     * null display text leaves the text empty.
     */
    class ChipsViewHolder(
        view: View,
        chipAction: NetworkResponseListener,
        private val coroutineScope: CoroutineScope,
    ) : RecyclerView.ViewHolder(view) {
        private val chipText: TextView = view.findViewById(ViewIds.chipText)
        private var chip: ChipModel? = null

        init {
            view.setOnClickListener { chipAction.onResponse(chip) }
        }

        fun setChip(chip: ChipModel?) {
            this.chip = chip
        }

        fun refreshView() {
            coroutineScope.launch {
                val textView = chipText
                val chipModel = chip
                if (chipModel == null) {
                    textView.text = ""
                    return@launch
                }
                val isEnabled = WidgetComponentProvider().getUtilityHelper(chipText.context)
                    .isKilojoules(chipText.context)
                textView.text = chipModel.getDisplayText(isEnabled, chipText.context) ?: ""
            }
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                chipAction: NetworkResponseListener,
                coroutineScope: CoroutineScope,
            ): ChipsViewHolder {
                return ChipsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.chipItem, parent, false),
                    chipAction,
                    coroutineScope
                )
            }
        }
    }

    /**
     * The adapter field outlives the view, so it is detached from the RecyclerView before the view
     * is torn down. The bindings are nulled only after super returns.
     */
    override fun onDestroyView() {
        binding.serchRecyclerViewSecondList.adapter = null
        super.onDestroyView()
        _binding = null
        chipsBinding = null
    }

    /**
     * Receives the filters chosen in the filter sheet, then updates the chips and close icon and
     * runs the search again.
     */
    override fun onResultSelected(filtersHelper: SearchFilters) {
        viewModel.filter = filtersHelper
        updateTransitionLayout()
        setupChipsRecycler()
        doSearch()
    }

    /**
     * Each call cancels the previous collection, starts a new one and overwrites searchJob. collectLatest drops a pending
     * submit when newer paging data arrives. submitData reads the adapter field, so a replaced
     * adapter receives later data.
     */
    private fun doSearch() {
        // Hides the empty-state block until the first load decides whether to show it again.
        hideResultsBlock()
        searchJob?.cancel()
        searchJob = launch {
            getPagingFlow().collectLatest { adapter.submitData(it) }
        }
    }

    /**
     * The force_refresh argument is reset before the reload, so it triggers only one reload across
     * later resumes.
     */
    override fun onResume() {
        super.onResume()
        if (arguments?.getBoolean("force_refresh") == true) {
            arguments?.putBoolean("force_refresh", false)
            viewModel.reloadData()
        }
    }

    /**
     * The search text stays empty when no history exists; otherwise it is the field text, falling
     * back to the stored query. The selection event adds the recipe id and title and its page and
     * position values. The history is then cleared, so each selection ends a search session.
     */
    private fun trackRecipeSearchedWithHistory(cookBookRecipe: CookBookRecipe) {
        val eventsConfig = AnalyticsUtils.getConfig()
        var searchText = ""
        if (viewModel.searchHistory.isNotEmpty()) {
            searchText = getSearchText() ?: ""
            if (searchText.isEmpty()) {
                searchText = viewModel.query
            }
        }

        if (eventsConfig.enabled) launch {
            sendSearchEventSuspend(
                "cookbook-search-recipe-selected-events",
                searchText,
                buildHistoryText(eventsConfig.maxHistoryEventsToSend),
                getRecentHistoryEvents(eventsConfig.maxHistoryEventsToSend),
                getTotalResults().toString(),
                MarketCollection.getCurrentMarket(requireContext()).code.orEmpty(),
                Locale.getDefault().language,
                "android",
                hasActiveFilters(),
                cookBookRecipe.id.toInt(),
                cookBookRecipe.title,
                findResultIndex(cookBookRecipe),
                findPageIndex(cookBookRecipe),
                Utils.formatDate(
                    Calendar.getInstance().time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
                    TimeZone.getTimeZone("UTC")
                )
            )
        }
        clearSearchHistory()
    }

    /**
     * Wraps all fields in a RecipeSearchEventDTO whose index is the event type, with user id 0
     * when no entity instance exists. requireContext throws if the fragment is detached by the
     * time this runs.
     */
    private suspend fun sendSearchEventSuspend(
        eventType: String,
        searchExpression: String,
        searchHistoryText: String,
        searchHis: List<SearchHistoryItemDTO>,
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
        val userId = EntityInstanceHolder.getInstance()?.entityId ?: 0L
        val context = requireContext()
        val searchEventDTO = RecipeSearchEventDTO(
            ElasticSearchIndexDTO(eventType),
            RecipeEventDTO(
                searchExpression,
                searchHistoryText,
                searchHis,
                totalResults,
                market,
                language,
                source,
                isFiltersUsed,
                recipeSelectedId,
                recipeSelectedTitle,
                positionInResultSetPage,
                positionInResultSet,
                createdDateUtc,
                userId
            )
        )
        CommunicationHelper.trackRecipeSearch(context, searchEventDTO)
    }

    /**
     * The spinner is visible and turning only while the state is Loading. Error and NotLoading
     * hide it and stop the animation.
     */
    private class LoadStateViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val spinner: View = view.findViewById(ViewIds.spinner)

        private fun setLoadingAnimation(isLoading: Boolean) {
            if (isLoading) {
                // RotateAnimation takes these pivots as pixels, so half the spinner size turns it
                // about its centre, with one turn every 1000 ms, repeated forever.
                val half = itemView.context.resources.getDimension(Dimens.spinnerSize) / 2
                spinner.startAnimation(
                    RotateAnimation(
                        0f, 360f,
                        half, half
                    )
                        .apply {
                            duration = 1000
                            repeatCount = Animation.INFINITE
                            repeatMode = Animation.RESTART
                        })
            } else {
                spinner.clearAnimation()
            }
        }

        fun bindLoadState(loadState: LoadState) {
            val isLoading = loadState is LoadState.Loading
            spinner.setVisibleOrGone(isLoading)
            setLoadingAnimation(isLoading)
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
            ): LoadStateViewHolder {
                return LoadStateViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        LayoutIds.loadingItem, parent, false
                    )
                )
            }
        }
    }

    /**
     * Used as the footer, one row after the results, bound to the current append load state.
     */
    private class LoadingStateAdapter : LoadStateAdapter<LoadStateViewHolder>() {
        override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
            holder.bindLoadState(loadState)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            loadState: LoadState,
        ): LoadStateViewHolder {
            return LoadStateViewHolder.create(parent)
        }
    }

    /**
     * The view type comes from each row's getCount. Type 1 is a recipe and type 4 is the header,
     * and any other type, such as the end marker's 3, gets NoMoreViewHolder.
     */
    class RecipeAdapter(
        cellClicked: EntitySelectionListener,
        noMoreClicked: FragmentRefreshListener,
        sortButtonClicked: FoodRecipeSearchBackListener,
    ) :
        PagingDataAdapter<CountProvider, RecyclerView.ViewHolder>(
            diffCallback
        ) {

        private val cellClicked: EntitySelectionListener
        private val noMoreClicked: FragmentRefreshListener
        private val sortButtonClicked: FoodRecipeSearchBackListener

        init {
            this.cellClicked = cellClicked
            this.noMoreClicked = noMoreClicked
            this.sortButtonClicked = sortButtonClicked
        }

        /**
         * Only recipes and the header have data to bind. The end-marker row is static apart from
         * its click listener.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            getItem(position)?.let {
                when (getItemViewType(position)) {
                    1 -> {
                        val recipeHolder = holder as RecipeViewHolder
                        (it as FoodEntryRow).getEntry()?.let { recipe -> recipeHolder.bind(recipe) }
                    }
                    4 -> {
                        (holder as HeaderViewHolder).bind(it as SearchPositionState)
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                1 -> RecipeViewHolder.Factory.create(
                    parent,
                    cellClicked
                )
                4 -> HeaderViewHolder.Factory.create(
                    parent,
                    sortButtonClicked
                )
                else -> NoMoreViewHolder.Factory.create(parent, noMoreClicked)
            }
        }

        /**
         * Clears the recipe image so a reused cell doesn't show the previous picture.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            (holder as? RecipeViewHolder)?.recycle()
        }

        /**
         * Collects every row after position 0, which skips the header on a non-empty first page.
         * getItem also reports each access to Paging, so reading rows near the end can trigger a
         * load.
         */
        fun getRecipeItems(): List<CountProvider> {
            val items = ArrayList<CountProvider>()
            if (itemCount > 1) {
                for (i in 1 until itemCount) {
                    items.add(getItem(i) as CountProvider)
                }
            }
            return items
        }

        override fun getItemViewType(position: Int): Int {
            // The load-state footer sits right after the last row in the concatenated list, so its
            // position equals itemCount. Returning 2 there makes GridSpanSizeLookup give the
            // footer the full width.
            if (position == itemCount) return 2
            return getItem(position)?.getCount() ?: 1
        }

        companion object {
            /**
             * Only FoodEntryRow pairs can match: same entry for identity, and same entry id for
             * contents. Header and end-marker rows never match, so each diff replaces them.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<CountProvider>() {
                override fun areItemsTheSame(
                    oldModel: CountProvider,
                    newModel: CountProvider,
                ): Boolean {
                    return if (oldModel is FoodEntryRow && newModel is FoodEntryRow) {
                        oldModel.getEntry() == newModel.getEntry()
                    } else {
                        false
                    }
                }

                override fun areContentsTheSame(
                    oldModel: CountProvider,
                    newModel: CountProvider,
                ): Boolean {
                    return if (oldModel is FoodEntryRow && newModel is FoodEntryRow) {
                        oldModel.getEntry()?.id == newModel.getEntry()?.id
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * The total is hidden when the search expression is empty. A total of 1 uses
     * totalResultSingle, while 0 or 5 use totalResultPlural.
     */
    class HeaderViewHolder(
        view: View,
        sortButtonClicked: FoodRecipeSearchBackListener,
    ) :
        RecyclerView.ViewHolder(view) {

        private val totalResultsText: TextView = view.findViewById(ViewIds.totalResults)

        init {
            view.findViewById<TextView>(ViewIds.sortButton).setOnClickListener {
                sortButtonClicked.onSortClicked()
            }
        }

        fun bind(headerTotalResultAndSortModel: SearchPositionState) {
            totalResultsText.setVisibleOrGone(headerTotalResultAndSortModel.searchExpression.isNotEmpty())
            val totalResults = headerTotalResultAndSortModel.page
            totalResultsText.text = itemView.context.getString(
                if (totalResults == 1) StringIds.totalResultSingle else StringIds.totalResultPlural,
                totalResults.toString()
            )
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                sortButtonClicked: FoodRecipeSearchBackListener,
            ): HeaderViewHolder {
                return HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.headerItem, parent, false),
                    sortButtonClicked
                )
            }
        }
    }

    /**
     * Clicking the noMore text reaches onRefreshRequested, which navigates back.
     */
    class NoMoreViewHolder(view: View, noMoreClicked: FragmentRefreshListener) :
        RecyclerView.ViewHolder(view) {

        init {
            view.findViewById<TextView>(ViewIds.noMore).setOnClickListener {
                noMoreClicked.onRefreshRequested()
            }
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                noMoreClicked: FragmentRefreshListener,
            ): NoMoreViewHolder {
                return NoMoreViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.noMoreItem, parent, false),
                    noMoreClicked
                )
            }
        }
    }

    /**
     * The recipe is stored at bind, and a click before the first bind is ignored.
     */
    class RecipeViewHolder(view: View, cellClicked: EntitySelectionListener) :
        RecyclerView.ViewHolder(view) {

        private val imageView: CustomRecipeImageView =
            view.findViewById(ViewIds.recipeImage)
        private var recipe: CookBookRecipe? = null

        init {
            itemView.setOnClickListener { onCellClick(cellClicked, it) }
        }

        private fun onCellClick(cellClicked: EntitySelectionListener, view: View) {
            recipe?.let { cellClicked.onEntitySelected(it) }
        }

        /**
         * An image is shown only when the list is non-empty and the default image id is nonzero;
         * otherwise the placeholder is used.
         */
        private fun hasImage(
            list: List<CookBookRecipeImage>,
            recipe: CookBookRecipe,
        ): Boolean {
            return list.isNotEmpty() && recipe.defaultImageId != 0L
        }

        fun recycle() {
            imageView.clearImage()
        }

        fun bind(cookBookRecipe: CookBookRecipe) {
            this.recipe = cookBookRecipe
            val list = cookBookRecipe.cookBookRecipeImageList
            if (hasImage(list, cookBookRecipe)) {
                val image = list.first { it.id == cookBookRecipe.defaultImageId }
                imageView.setImageUrl(image.imageUrl)
            } else {
                imageView.setPlaceholderImage()
            }

            imageView.setTitle(cookBookRecipe.title)
            imageView.setCookTime(cookBookRecipe.prepAndCookTimeMinutes)
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                cellClicked: EntitySelectionListener,
            ): RecipeViewHolder {
                return RecipeViewHolder(
                    LayoutInflater
                        .from(
                            parent
                                .context
                        )
                        .inflate(LayoutIds.recipeItem, parent, false),
                    cellClicked = cellClicked
                )
            }
        }
    }

    /**
     * Recipe rows take one span and everything else takes the whole row: with a span count of 2,
     * the header takes 2 and each recipe 1. It reads the fragment's current adapter, so a replaced
     * adapter is followed.
     */
    private class GridSpanSizeLookup(
        private val layoutManager: GridLayoutManager,
        spanCount: Int,
        private val fragment: FoodJournalAddRecipeSearchFragment,
    ) :
        GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            val sc = layoutManager.spanCount
            return if (fragment.adapter.getItemViewType(
                    position
                ) != 1
            ) sc else 1
        }
    }

    /**
     * Each cell gets half the space on its left and right, so neighbours end up a full space
     * apart: 16dp gives 8dp per side. The header gets no top or bottom space.
     */
    private class GridSpacingDecoration(private val space: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val cell = parent.getChildViewHolder(view)

            outRect.left = space / 2
            outRect.right = space / 2
            if (cell !is HeaderViewHolder) {
                outRect.top = space / 2
                outRect.bottom = space / 2
            }
        }
    }
}
