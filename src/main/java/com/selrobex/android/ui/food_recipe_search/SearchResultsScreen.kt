/*
 * Renders the food and recipe search screen: a collapsing header with the title bar, search field
 * and tab strip, a body chosen by uiState.selectedTab, and a snackbar stack anchored above the
 * keyboard or navigation bar. Every user intent leaves through onUIEvent as a
 * FoodRecipeSearchAction; the screen keeps only local UI state (typed text, per-tab display caps
 * that grow by 20, retry counters, a one-shot focus flag). All scrolling lists share one nested
 * scroll connection, so they collapse the same top bar state. That state is reset to fully shown
 * on each new paging refresh, tab switch or recipe sort change. searchTabInfo maps each tab to its
 * label, icon and test tag.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.Dimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.android.ui.fragments.CountProvider
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel
import com.selrobex.android.ui.fragments.FoodEntryRow
import com.selrobex.android.ui.fragments.SearchState
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.component_snackbar.FSComposeSnackbarStack
import com.selrobex.component_snackbar.SnackbarItem as ComponentSnackbarItem
import com.selrobex.input_field.CustomSearchInputField
import com.selrobex.input_field.SearchInputFieldState
import app.tabs.FSTabItem
import kotlin.math.max
import kotlin.math.min
import semantics.withTestTag

/**
 * Draws the whole search screen from uiState plus the two paging streams. Local text is submitted
 * only on search or the corner submit box, except that on the food tab each edit is also reported
 * so suggestions can follow typing. The body shows a loading scrim, a capped list with a show-more
 * footer, or an empty state, decided from the refresh load state and item count. Dialogs and the
 * loading scrim are composed after the main Box, so they draw over it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchResultsScreen(
    recipeLazyItems: LazyPagingItems<CountProvider>,
    foodLazyItems: LazyPagingItems<FoodAndRecipeSearchComposeViewModel.FoodSearchResult>,
    uiState: SearchState,
    onSortClicked: () -> Unit,
    onUIEvent: (FoodRecipeSearchAction) -> Unit
) {
    // Track visible items separately for Foods and Recipes
    var foodDisplayCount by rememberSaveable { mutableIntStateOf(20) }
    // Read once per recomposition and reused by the recipe-side checks below, the food error
    // effect and the food branch, so they all see the same refresh state.
    val foodRefreshState = foodLazyItems.loadState.refresh
    uiState.foodAutoCompleteSuggestions
    // Cap on the number of recipe cells drawn, independent of how many pages Paging has loaded. It
    // starts at 20, grows by 20 per show-more tap and goes back to 20 on each new refresh Loading;
    // rememberSaveable keeps it across configuration changes.
    var recipeDisplayCount by rememberSaveable { mutableIntStateOf(20) }
    val recipeRefreshState = recipeLazyItems.loadState.refresh
    // Seeded from uiState only when nothing was saved. After that, this local text is what gets
    // submitted, not uiState.foodSearchQuery.
    val inputSearchTextState = rememberSaveable { mutableStateOf(uiState.foodSearchQuery) }
    // The same state object is handed to SearchResultsContent and SearchSuggestionItemContent, so
    // those composables share this text holder rather than receiving a copy of the string.
    var inputSearchText by inputSearchTextState
    // The text differs from the submitted query while the user is still typing.
    val isTyping = inputSearchText.trim() != uiState.foodSearchQuery

    // The keyboard controller may be null, so it is always called with ?. below.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Hoisted so the effects below can write heightOffset and contentOffset directly to snap the
    // bar back into view.
    val topBarState = rememberTopAppBarState()
    // With enterAlways, the bar collapses as the list scrolls forward and starts to reappear on
    // any backward scroll, not only at the top of the list.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(topBarState)

    // Wraps the scroll behavior's own connection and changes only the pre-fling step. It is
    // rebuilt when the state or the wrapped connection changes, so it never forwards to a stale
    // behavior.
    val combinedScrollConnection = remember(topBarState, scrollBehavior.nestedScrollConnection) {
        object : NestedScrollConnection {
            /**
             * Pre-scroll, post-scroll and post-fling pass straight through, so drag collapse and
             * expand work exactly as enterAlways defines.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                scrollBehavior.nestedScrollConnection.onPreScroll(available, source)

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                scrollBehavior.nestedScrollConnection.onPostScroll(consumed, available, source)

            /**
             * The threshold applies only to positive y velocity, which is the direction that
             * brings the top of the list into view. Any other fling is handled by the wrapped
             * connection.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                // A fast downward fling brings the collapsed top bar back into view
                if (available.y > 1000f) {
                    // animate suspends until the 200 ms tween ends, so the return below runs only
                    // after the bar is fully shown. For example, a heightOffset of -150 is stepped
                    // to 0 within that time.
                    animate(
                        initialValue = topBarState.heightOffset,
                        targetValue = 0f,
                        animationSpec = tween(200)
                    ) { value, _ ->
                        topBarState.heightOffset = value
                    }
                    // Reporting the whole y velocity as consumed leaves the child list no vertical
                    // velocity, so the list does not also fling. The x component is left
                    // unconsumed.
                    return Velocity(0f, available.y)
                }
                // Slower upward or downward flings keep the default snapping behaviour.
                return scrollBehavior.nestedScrollConnection.onPreFling(available)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
                scrollBehavior.nestedScrollConnection.onPostFling(consumed, available)
        }
    }

    // derivedStateOf lets readers recompose only when the fraction actually changes, not on every
    // state write during a scroll.
    val collapsedFraction by remember { derivedStateOf { scrollBehavior.state.collapsedFraction } }
    // The tab strip stays visible while the bar is less than 15% collapsed. For example, 0.10
    // keeps it shown and 0.20 hides it, and the change is animated below.
    val isTopBarExpanded by remember { derivedStateOf { collapsedFraction < 0.15f } }

    // Keyed on the refresh state object, so the block runs on every transition. Only a transition
    // into Loading (a new food query or a refresh) resets the cap to 20 and shows the bar fully
    // again.
    LaunchedEffect(foodLazyItems.loadState.refresh) {
        // Checking Loading excludes NotLoading and Error transitions, which must keep the user's
        // current cap and scroll position.
        if (foodLazyItems.loadState.refresh is LoadState.Loading) {
            foodDisplayCount = 20
            topBarState.heightOffset = 0f
            topBarState.contentOffset = 0f
        }
    }

    // Switching tabs swaps the whole body list, so a bar left collapsed by the old list is shown
    // fully again.
    LaunchedEffect(uiState.selectedTab) {
        topBarState.heightOffset = 0f
        topBarState.contentOffset = 0f
    }

    // A new recipe sort order restarts the grid from the top, so the bar is shown fully again to
    // match.
    LaunchedEffect(uiState.recipesSortType) {
        topBarState.heightOffset = 0f
        topBarState.contentOffset = 0f
    }

    // For Recipes
    LaunchedEffect(recipeLazyItems.loadState.refresh) {
        // Mirrors the food reset: each new recipe refresh Loading restores the 20-item cap and the
        // expanded bar.
        if (recipeLazyItems.loadState.refresh is LoadState.Loading) {
            recipeDisplayCount = 20
            topBarState.heightOffset = 0f
            topBarState.contentOffset = 0f
        }
    }

    // The Scaffold inside is width-capped at Dimens.maxContentWidth and top-centered. On wide
    // screens the side margins are filled by this Box's background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background),
        contentAlignment = Alignment.TopCenter
    ) {
        // The topBar slot holds the custom header. The content slot's padding is applied by hand
        // in each branch, so the lists scroll under the header area correctly.
        Scaffold(
            modifier = Modifier
                .widthIn(max = Dimens.maxContentWidth)
                .fillMaxSize(),
            containerColor = LocalAppColors.current.background,
            topBar = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(LocalAppColors.current.background)
                ) {
                    // A blank TopAppBar wired to the shared scrollBehavior, placed in a
                    // zero-height box so it takes no space. The visible header reacts to the
                    // behavior's state through isTopBarExpanded.
                    Box(Modifier.height(0.dp)) {
                        TopAppBar(
                            title = {},
                            windowInsets = WindowInsets(top = 0.dp),
                            scrollBehavior = scrollBehavior
                        )
                    }
                    // Captured here because mealTypeTitle needs a Context and the producer block
                    // cannot read composition locals.
                    val context = LocalContext.current
                    // Starts as an empty string and is recomputed only when curSelectedMealType
                    // changes. Other uiState changes keep the last produced title.
                    val mealTypeTitle by produceState(initialValue = "", uiState.curSelectedMealType) {
                        mealTypeTitle(uiState, context)
                    }
                    // Close and meal-type-chooser taps are forwarded as actions; this screen does
                    // not handle them itself.
                    TitleBar(
                        mealTypeTitle,
                        { onUIEvent(FoodRecipeSearchAction.CloseButtonClicked) },
                        { onUIEvent(FoodRecipeSearchAction.ShowMealTypeChooseDialog) },
                    )
                    // The search field takes all the width left over; the recipe-only button to
                    // its right takes only its own width when visible.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Dimens.horizontalPadding)
                            .padding(top = Dimens.verticalPadding, bottom = Dimens.verticalPadding),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) leaves room for the recipes-tab button, so the field narrows
                        // when that button appears.
                        Box(Modifier.weight(1f)) {
                            // Saved so the automatic focus request fires only once, including
                            // after rotation. It is never requested on the history tab, where
                            // focusing switches tabs instead.
                            var hasTriggeredFocus by rememberSaveable { mutableStateOf(false) }
                            // Arguments are positional: modifier, field state, Int.MAX_VALUE, a
                            // text-change callback, a focus-change callback and a clear callback,
                            // followed by the named text and onSearch.
                            CustomSearchInputField(
                                Modifier
                                    .heightIn(min = Dimens.searchFieldMinHeight)
                                    .withTestTag("food_search_field_query"),
                                SearchInputFieldState(
                                    placeholder = if (uiState.selectedTab == SearchTab.RECIPES) {
                                        StringIds.search_recipes_hint
                                    } else {
                                        StringIds.search_foods_hint
                                    },
                                    shouldTriggerFocus = !hasTriggeredFocus &&
                                        uiState.selectedTab != SearchTab.HISTORY
                                ),
                                Int.MAX_VALUE,
                                { text ->
                                    if (uiState.selectedTab == SearchTab.FOOD && inputSearchText != text) {
                                        // Only the food tab reports each edit, and only when the
                                        // text really differs. This avoids duplicate events for
                                        // the same string, while recipe edits stay local until
                                        // submitted.
                                        onUIEvent(FoodRecipeSearchAction.OnFoodSearchInputTextChanged(text))
                                    }
                                    // The local text is always updated, so the field stays
                                    // editable on every tab.
                                    inputSearchText = text
                                },
                                { isFocused ->
                                    if (isFocused) {
                                        // Set on any gain of focus, so a later recomposition
                                        // cannot request focus again.
                                        hasTriggeredFocus = true
                                        // Focusing the field while on history moves to the food
                                        // tab and carries the text already typed.
                                        if (uiState.selectedTab == SearchTab.HISTORY) {
                                            onUIEvent(
                                                FoodRecipeSearchAction.SwitchTab(SearchTab.FOOD, inputSearchText)
                                            )
                                            // With no text there is nothing to search yet, so the
                                            // suggestion list is asked to show instead of results.
                                            if (inputSearchText.isBlank()) {
                                                onUIEvent(FoodRecipeSearchAction.SetAutoCompleteSuggestionsVisible)
                                            }
                                        }
                                    }
                                },
                                {
                                    // Clearing resets both the local text and the submitted query,
                                    // so isTyping becomes false and the food tab falls back to
                                    // suggestions or the image header.
                                    inputSearchText = ""
                                    onUIEvent(FoodRecipeSearchAction.UpdateSearchQuery(""))
                                    if (uiState.selectedTab == SearchTab.FOOD) {
                                        // Suggestions are re-shown only on the food tab; the
                                        // recipes tab has no suggestion list.
                                        onUIEvent(FoodRecipeSearchAction.SetAutoCompleteSuggestionsVisible)
                                    }
                                },
                                text = inputSearchText,
                                onSearch = {
                                    focusManager.clearFocus()
                                    keyboardController?.hide()
                                    onUIEvent(FoodRecipeSearchAction.UpdateSearchQuery(inputSearchText))
                                }
                            )
                        }
                        // The button slides 60 px in from the right while fading, and the exit is
                        // a little faster than the entry.
                        AnimatedVisibility(
                            visible = uiState.selectedTab == SearchTab.RECIPES,
                            enter = fadeIn(tween(150)) + slideInHorizontally(tween(180)) { 60 },
                            exit = fadeOut(tween(120)) + slideOutHorizontally(tween(120)) { 60 }
                        ) {
                            // The content is invoked with this AnimatedVisibilityScope as its
                            // receiver.
                            SearchResultsClearButtonContent(onUIEvent, uiState).content(this)
                        }
                    }
                    // Tabs and the recipe filter chips fold away with the bar once it passes 15%
                    // collapse, and come back when it drops below again.
                    AnimatedVisibility(
                        visible = isTopBarExpanded,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        // The available tabs, and the filter chips under them on the recipes tab.
                        with(
                            SearchResultsContent(uiState, focusManager, keyboardController, onUIEvent, inputSearchTextState)
                        ) { content() }
                    }
                }
            },
            content = { padding ->
                val topPadding = padding.calculateTopPadding()
                val bottomPadding = padding.calculateBottomPadding()

                val isFoodRefreshError = foodRefreshState is LoadState.Error
                val isFoodAppendError = foodLazyItems.loadState.append is LoadState.Error
                var foodRetryAttempt by rememberSaveable { mutableIntStateOf(0) }
                LaunchedEffect(uiState.selectedTab, isFoodRefreshError, isFoodAppendError, foodRetryAttempt) {
                    // Runs again whenever the tab or either error flag changes. onRetry also
                    // increments the retry counter, which changes a key, so the effect runs after
                    // every retry tap even if the flags end up the same.
                    foodSearchErrorEffect(uiState, isFoodRefreshError, isFoodAppendError, onUIEvent)
                }

                val isRecipeRefreshError = recipeRefreshState is LoadState.Error
                val isRecipeAppendError = recipeLazyItems.loadState.append is LoadState.Error
                var recipeRetryAttempt by rememberSaveable { mutableIntStateOf(0) }
                LaunchedEffect(uiState.selectedTab, isRecipeRefreshError, isRecipeAppendError, recipeRetryAttempt) {
                    // Same keying as the food effect, driven by the recipe refresh and append
                    // errors.
                    recipeSearchErrorEffect(uiState, isRecipeRefreshError, isRecipeAppendError, onUIEvent)
                }

                val historyTabSource = if (uiState.historySort == EatenHistorySort.RECENT) {
                    // Quick adds and item clicks from the history tab are tagged with the sort
                    // mode they came from.
                    QuickAddSource.HISTORY_RECENT
                } else {
                    // Any sort other than RECENT is tagged as the most-eaten source.
                    QuickAddSource.HISTORY_MOST
                }

                when (uiState.selectedTab) {
                    // History uses the shared scroll connection, so it also collapses the bar. The
                    // Scaffold padding is passed as contentPadding, so items scroll under the
                    // header instead of being clipped.
                    SearchTab.HISTORY -> {
                        EatenHistoryContent(
                            uiState.eatenHistory,
                            uiState.curSelectedMealType,
                            uiState.historySort,
                            uiState.quickAddedCounts,
                            uiState.quickAddsInFlight,
                            onSortClick = { onUIEvent(FoodRecipeSearchAction.ShowHistorySortChooser) },
                            onShowMore = { onUIEvent(FoodRecipeSearchAction.ToggleHistoryShowMore) },
                            onQuickAdd = { item -> onUIEvent(FoodRecipeSearchAction.QuickAdd(item, historyTabSource, null)) },
                            onItemClick = { item ->
                                onUIEvent(FoodRecipeSearchAction.OnEatenHistoryItemClicked(item, historyTabSource))
                            },
                            modifier = Modifier.nestedScroll(combinedScrollConnection),
                            contentPadding = PaddingValues(top = topPadding, bottom = bottomPadding)
                        )
                    }

                    // Three outcomes follow: a scrim while refreshing, the grid when items exist,
                    // and otherwise an empty state with an add-new footer.
                    SearchTab.RECIPES -> {
                        // Copied to a local val so the smart-cast type checks below apply to one
                        // value.
                        val refreshState = recipeRefreshState
                        // Show loading indicator while paging is loading
                        if (refreshState is LoadState.Loading) {
                            // A refresh Loading always wins, even when stale items are still
                            // present, so an old grid is never shown under a new query.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = topPadding, bottom = bottomPadding)
                            ) {
                                DismissibleScrim()
                            }
                        } else if ((refreshState !is LoadState.NotLoading && refreshState !is LoadState.Error) ||
                            recipeLazyItems.itemCount != 0
                        ) {
                            // Reached when the refresh is not Loading and items exist. A finished
                            // or failed refresh with zero items falls through to the empty state.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(LocalAppColors.current.secondaryBackground)
                            ) {
                                // Two fixed columns. The sort row and the footer span both
                                // columns, while each recipe takes one cell.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(2),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = topPadding, bottom = bottomPadding)
                                        .nestedScroll(combinedScrollConnection)
                                        .background(LocalAppColors.current.background),
                                    contentPadding = PaddingValues(top = Dimens.verticalPadding),
                                    horizontalArrangement = Arrangement.spacedBy(Dimens.gridSpacing)
                                ) {
                                    // Draws at most the cap. For example, a cap of 20 with 35
                                    // loaded items draws 20, and a cap of 40 draws all 35.
                                    val visibleRecipeCount = min(recipeDisplayCount, recipeLazyItems.itemCount)
                                    item(span = { GridItemSpan(maxLineSpan) }) {
                                        // SortItemContent returns a lambda that takes the item
                                        // scope, so it is invoked with this.
                                        SortItemContent(uiState, onSortClicked)(this)
                                    }
                                    // The per-cell spacing passed to each cell is the horizontal
                                    // padding, not the grid's arrangement spacing.
                                    val gridSpacing = Dimens.horizontalPadding
                                    // peek reads an item without making Paging load more pages.
                                    // The index is added to each key, so a recipe that repeats
                                    // across pages still gets a unique key. For example, id 42 at
                                    // index 3 gives "42_3", and an unloaded slot gives
                                    // "placeholder_3".
                                    items(
                                        count = visibleRecipeCount,
                                        key = { index ->
                                            val recipeId = (recipeLazyItems.peek(index) as? FoodEntryRow)
                                                ?.getEntry()?.id
                                            if (recipeId != null) "${recipeId}_$index" else "placeholder_$index"
                                        }
                                    ) { index ->
                                        CookBookItemContent(
                                            items = recipeLazyItems,
                                            columnCount = 2,
                                            spacing = gridSpacing,
                                            onUIEvent = onUIEvent
                                        )(this, index)
                                    }
                                    // Read here so the footer can reflect append loading or
                                    // failure, while the end-of-results check below uses the same
                                    // append state.
                                    val recipeAppendState = recipeLazyItems.loadState.append
                                    // Recipes end only when paging is exhausted, items exist, and
                                    // the cap has reached the total result count. For example, with
                                    // 60 results the cap goes 20, 40, 60, so it takes two "show
                                    // more" taps.
                                    val isRecipeEndOfResults =
                                        recipeLazyItems.loadState.append.endOfPaginationReached &&
                                            recipeLazyItems.itemCount > 0 &&
                                            recipeDisplayCount >= uiState.curRecipeTotalResults
                                    // onShowMore only raises the local cap by 20. onRetry bumps
                                    // the retry key and asks Paging to retry the failed load.
                                    item(span = { GridItemSpan(maxLineSpan) }) {
                                        SearchResultsFooter(
                                            isEndOfResults = isRecipeEndOfResults,
                                            appendState = recipeAppendState,
                                            onShowMore = { recipeDisplayCount += 20 },
                                            onRetry = {
                                                recipeRetryAttempt += 1
                                                recipeLazyItems.retry()
                                            }
                                        )
                                    }
                                }
                            }
                        } else {
                            // Scrollable, so the empty state and footer stay reachable on short
                            // screens or with large fonts.
                            Column(
                                modifier = Modifier
                                    .verticalScroll(rememberScrollState())
                                    .fillMaxSize()
                                    .padding(top = topPadding, bottom = bottomPadding),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Spacer(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(Dimens.spacerLarge)
                                        .background(LocalAppColors.current.background)
                                )
                                EmptyState()
                                Spacer(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(Dimens.spacerMedium)
                                        .background(LocalAppColors.current.background)
                                )
                                // The footer reports its own visibility to uiState through
                                // SetIfAddNewFooterVisible.
                                AddNewFooter(
                                    hasRecipes = true,
                                    setIsAddNewFooterVisible = { onUIEvent(FoodRecipeSearchAction.SetIfAddNewFooterVisible(it)) },
                                    onAddNewBtnClicked = { onUIEvent(FoodRecipeSearchAction.OnAddNewRecipeClicked) }
                                )
                            }
                        }
                    }

                    // The food tab chooses between results, suggestions and an image header, using
                    // the submitted query, isTyping, suggestions and search history.
                    SearchTab.FOOD -> {
                        // Matching history items are shown only for a submitted, non-blank query
                        // that the text field still matches.
                        val showFromHistory = uiState.foodSearchQuery.isNotBlank() && !isTyping &&
                            uiState.fromHistoryMatches.isNotEmpty()
                        // If the text differs from the submitted query and there are no
                        // suggestions and no history, the image header is shown instead. For
                        // example, "apple " against a submitted "apple" trims equal, so it does
                        // not count as typing.
                        if ((!isTyping && uiState.foodSearchQuery.isNotBlank()) ||
                            uiState.foodAutoCompleteSuggestions.isNotEmpty() || uiState.foodSearchHistory.isNotEmpty()
                        ) {
                            // Results win when a submitted query is current, or when there is
                            // nothing to suggest. Typing "app" with three suggestions shows
                            // suggestions, and submitting then shows results.
                            if ((!isTyping && uiState.foodSearchQuery.isNotBlank()) ||
                                (uiState.foodAutoCompleteSuggestions.isEmpty() && uiState.foodSearchHistory.isEmpty())
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(LocalAppColors.current.secondaryBackground)
                                ) {
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = topPadding, bottom = bottomPadding)
                                            .background(LocalAppColors.current.background)
                                            .nestedScroll(combinedScrollConnection),
                                        contentPadding = PaddingValues(top = Dimens.verticalPadding)
                                    ) {
                                        // The history matches come before the paged food results
                                        // in the same LazyColumn, so both scroll together.
                                        if (showFromHistory) {
                                            addFromHistorySection(
                                                uiState.fromHistoryMatches,
                                                uiState.quickAddedCounts,
                                                uiState.quickAddsInFlight,
                                                onQuickAdd = { item ->
                                                    onUIEvent(
                                                        FoodRecipeSearchAction.QuickAdd(
                                                            item,
                                                            QuickAddSource.FROM_HISTORY,
                                                            uiState.foodSearchQuery
                                                        )
                                                    )
                                                },
                                                onItemClick = { item ->
                                                    onUIEvent(
                                                        FoodRecipeSearchAction.OnEatenHistoryItemClicked(
                                                            item,
                                                            QuickAddSource.FROM_HISTORY
                                                        )
                                                    )
                                                }
                                            )
                                        }
                                        // A single keyed footer item stands in for the results
                                        // while refreshing. Its loading flag is true only when the
                                        // history section is also shown.
                                        if (foodRefreshState is LoadState.Loading) {
                                            item(key = "food_results_loading") {
                                                SearchResultsFooterContent(isLoading = showFromHistory).renderFooter(this)
                                            }
                                        } else if ((foodRefreshState !is LoadState.NotLoading &&
                                                foodRefreshState !is LoadState.Error) ||
                                            foodLazyItems.itemCount != 0
                                        ) {
                                            // Cap and total drive the same show-more scheme as
                                            // recipes: visible is min(cap, loaded), for example
                                            // min(40, 45) = 40.
                                            val totalFoodCount = foodLazyItems.itemCount
                                            val visibleFoodCount = min(foodDisplayCount, totalFoodCount)
                                            // The title row appears only when there is at least
                                            // one loaded food item to label.
                                            if (totalFoodCount != 0) {
                                                item(key = "food_search_title") {
                                                    IconTitleRow(iconRes = null, title = stringResource(StringIds.food))
                                                }
                                            }
                                            // Keys follow the recipe scheme: the peeked
                                            // recipeSummary id plus the index, or a placeholder
                                            // key while the item is unloaded.
                                            items(
                                                count = visibleFoodCount,
                                                key = { index ->
                                                    val recipeId = foodLazyItems.peek(index)?.recipeSummary?.id
                                                    if (recipeId != null) {
                                                        "${recipeId}_$index"
                                                    } else {
                                                        "placeholder_$index"
                                                    }
                                                }
                                            ) { index ->
                                                RecipeItemContent(foodLazyItems, onUIEvent)(this, index)
                                            }
                                            // Captured for the footer; the end check reads the
                                            // same append state.
                                            val foodAppendState = foodLazyItems.loadState.append
                                            // Unlike recipes, this compares the cap with the
                                            // loaded item count, not a server total. For example,
                                            // with 45 items and pagination ended, cap 40 is not
                                            // the end, and one tap makes the cap 60, which is.
                                            val isFoodEndOfResults =
                                                foodLazyItems.loadState.append.endOfPaginationReached &&
                                                    foodDisplayCount >= foodLazyItems.itemCount &&
                                                    foodLazyItems.itemCount > 0
                                            // onShowMore raises the local cap by 20, and onRetry
                                            // bumps the retry key before retrying the failed load.
                                            item {
                                                SearchResultsFooter(
                                                    isEndOfResults = isFoodEndOfResults,
                                                    appendState = foodAppendState,
                                                    onShowMore = { foodDisplayCount += 20 },
                                                    onRetry = {
                                                        foodRetryAttempt += 1
                                                        foodLazyItems.retry()
                                                    }
                                                )
                                            }
                                        } else {
                                            // A finished or failed refresh with no items shows the
                                            // search header in place of results.
                                            item(key = "food_results_empty") {
                                                SearchHeaderItem(onUIEvent)(this)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Autocomplete strings are converted to suggestion texts. If that
                                // produces nothing, the saved search history is listed instead.
                                val displaySuggestions = CustomSuggestionText
                                    .toSuggestionTexts(uiState.foodAutoCompleteSuggestions.toTypedArray()).toList()
                                    .ifEmpty { uiState.foodSearchHistory }
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(top = topPadding, bottom = bottomPadding)
                                        .background(LocalAppColors.current.background)
                                        .nestedScroll(combinedScrollConnection)
                                        .padding(horizontal = Dimens.horizontalPadding),
                                    contentPadding = PaddingValues(top = Dimens.verticalPadding)
                                ) {
                                    // Built once per composition of this list and shared by every
                                    // row. It receives the input state and keyboard, so a row can
                                    // act on the field's text.
                                    val suggestionContent = SearchSuggestionItemContent(
                                        displaySuggestions, inputSearchTextState, onUIEvent, keyboardController
                                    )
                                    // One row per entry in whichever source was chosen above.
                                    items(displaySuggestions.size) { index ->
                                        with(suggestionContent) { renderSuggestion(index) }
                                    }
                                }
                            }
                        } else {
                            // Shown when there is no current query, no suggestions and no history.
                            SearchImageHeader(Modifier.padding(top = topPadding, bottom = bottomPadding))
                        }
                    }
                }
            }
        )

        // The snackbar stack sits outside the Scaffold, so it lifts itself above the keyboard or
        // navigation bar by hand.
        val density = LocalDensity.current
        val snackbarBottomPadding = with(density) {
            // Takes the larger of the two bottom insets in pixels, then converts to dp. For
            // example, a 900 px keyboard over a 60 px bar at density 3 gives 300 dp.
            max(WindowInsets.ime.getBottom(density), WindowInsets.navigationBars.getBottom(density)).toDp()
        }
        val accessibilityManager = LocalAccessibilityManager.current
        // Runs once per accessibility manager. It asks for a timeout scaled up for users who need
        // more time, based on 4000 ms for a message with text and icons but no controls. With no
        // manager, 4000 ms is used.
        LaunchedEffect(accessibilityManager) {
            onUIEvent(
                FoodRecipeSearchAction.SetSnackbarTimeout(
                    accessibilityManager?.calculateRecommendedTimeoutMillis(
                        4000L,
                        containsIcons = true,
                        containsText = true,
                        containsControls = false
                    ) ?: 4000L
                )
            )
        }
        // Resolved once here because the mapping lambda below is not a composable context.
        val undoLabel = stringResource(StringIds.undo)
        // Each snackbar gets the undo label only when it carries an undo. Test tags are indexed by
        // position, and the undo callback reports the snackbar's id.
        FSComposeSnackbarStack(
            uiState.snackbars.map {
                ComponentSnackbarItem(
                    id = it.id,
                    text = it.text,
                    actionLabel = if (it.undo != null) undoLabel else null
                )
            },
            Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = Dimens.maxContentWidth)
                .fillMaxWidth()
                .padding(bottom = snackbarBottomPadding),
            { index -> Modifier.withTestTag("food_search_snackbar_$index") },
            { index -> Modifier.withTestTag("food_search_snackbar_undo_$index") },
            { id -> onUIEvent(FoodRecipeSearchAction.UndoSnackbar(id)) }
        )
        // The focus manager is read inside the Box scope so this click handler can clear focus on
        // its own.
        val submitFocusManager = LocalFocusManager.current
        // An invisible 24 dp tap target in the top-end corner, tagged food_search_submit. It
        // performs the same submit as the field's onSearch.
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 4.dp, end = 4.dp)
                .size(24.dp)
                .withTestTag("food_search_submit")
                .clickable {
                    // Clearing focus and hiding the keyboard first means the submitted text comes
                    // from a field that has finished editing.
                    submitFocusManager.clearFocus()
                    keyboardController?.hide()
                    // The untrimmed local text is submitted; isTyping compares the trimmed text
                    // with the stored query.
                    onUIEvent(FoodRecipeSearchAction.UpdateSearchQuery(inputSearchText))
                }
        )
    }

    // The add-new footers in the result lists report their visibility to uiState themselves
    // (AddNewFooter), so no second footer is drawn here.
    // A failed search shows the error dialog until it is dismissed.
    if (uiState.isErrorDialogVisible) {
        // Dismissing only sends an action; the dialog goes away once uiState.isErrorDialogVisible
        // becomes false.
        DismissDialog { onUIEvent(FoodRecipeSearchAction.ShowOrHideSearchErrorDialog(false)) }
    }
    // Composed after the main Box, so the scrim covers the header, body and snackbars while
    // uiState.isLoading is true.
    if (uiState.isLoading) {
        DismissibleScrim()
    }
}

/**
 * Maps every SearchTab value to the label, icon and test tag used when drawing its tab. It is
 * composable because stringResource must run in composition; the when has no else, so each new tab
 * value needs its own entry here.
 */
@Composable
internal fun searchTabInfo(tab: SearchTab): FSTabItem = when (tab) {
    SearchTab.HISTORY -> FSTabItem(
        stringResource(StringIds.history),
        DrawableIds.ic_history,
        "food_search_tab_history"
    )

    SearchTab.FOOD -> FSTabItem(
        stringResource(StringIds.food),
        DrawableIds.ic_food,
        "food_search_tab_food"
    )

    SearchTab.RECIPES -> FSTabItem(
        stringResource(StringIds.recipes),
        DrawableIds.ic_recipes,
        "food_search_tab_recipes"
    )
}
