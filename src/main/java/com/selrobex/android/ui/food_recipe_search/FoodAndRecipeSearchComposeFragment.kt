/*
 * Hosts the Compose food and recipe search screen and connects it to
 * FoodAndRecipeSearchComposeViewModel. User actions from the screen and from this fragment's
 * dialogs go through uiEventHandler and are turned into view model intents. The view model's
 * one-shot effects are collected while the fragment is at least STARTED and handled here by
 * opening dialogs or launching other screens. Those launches build Intents from the fragment's
 * arguments, whose meal plan, saved meal and cookbook flags choose the came_from value. Results
 * for request codes 1029 and 1030 are passed back to the view model, and the back button is routed
 * through the same close intent as the close button.
 */
package com.selrobex.android.ui.food_recipe_search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ItemClickAction
import com.selrobex.android.dialogs.ListItem
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.dialogs.MultiItemChooserDialog
import com.selrobex.android.dialogs.RecipeSearchFiltersBottomSheetDialog
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchEffect
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchIntent
import com.selrobex.android.ui.fragments.SortType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.selrobex.android.R

/**
 * Also acts as the listener for the filters bottom sheet (onResultSelected) and for the sort
 * action (onSortClicked), so results from those reach the view model the same way as screen
 * actions.
 */
class FoodAndRecipeSearchComposeFragment : AbstractComposeFragment2(FragmentInfo.newSearchPageCompose()), FoodRecipeSearchResultListener, FoodRecipeSearchBackListener{

    /**
     * Scoped to this fragment by viewModels(). The composition, the effect collector, the back
     * callback and handleActivityResult all read or drive this one instance.
     */
    private val viewModel: FoodAndRecipeSearchComposeViewModel by viewModels()
    /**
     * One function reference used by the screen and by every dialog listener below, so each user
     * action, whatever its source, passes through handleUiEvent.
     */
    val uiEventHandler: (FoodRecipeSearchAction) -> Unit = this::handleUiEvent
    @Composable
    override  fun renderContent(windowSizeClass: WindowSizeClass, isVerySmall: Boolean) {
        val foodPagingItems = viewModel.searchPagingData.collectAsLazyPagingItems()
        val recipesPagingItems = viewModel.recipeResults.collectAsLazyPagingItems()
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on Unit, so the collector starts once when the content enters composition and is
        // not restarted on recomposition; repeatOnLifecycle inside it keeps it suspended for as
        // long as that composition lives.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }

        // On each return to RESUMED, ResumeFromNavigation is sent, but only if filter chips are
        // already loaded. uiState is a local delegated property, so each read calls getValue on
        // the State and sees the current value rather than the one from the first composition.
        LaunchedEffect(Unit) {
            this@FoodAndRecipeSearchComposeFragment.lifecycle.repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                if(uiState.recipeFilterChipModelList.isNotEmpty()) {
                    viewModel.processIntent(FoodAndRecipeSearchIntent.ResumeFromNavigation)
                }
            }
        }
        // Sort clicks go straight to this fragment's chooser dialog; every other interaction
        // arrives as a FoodRecipeSearchAction through onUIEvent.
        SearchResultsScreen(foodLazyItems = foodPagingItems,
            recipeLazyItems = recipesPagingItems,
            uiState = uiState, onSortClicked = { onSortClicked() },
            onUIEvent = uiEventHandler
        )
    }

    override fun refreshPage() {
    }

    //region UI Events
    private fun handleUiEvent(event: FoodRecipeSearchAction) {
        // Most actions map one-to-one onto an intent of the same name. ShowFiltersBottomSheet is
        // handled in the fragment itself, and OnFoodSearchInputTextChanged becomes
        // DoFilterSuggestions.
        when (event) {
            FoodRecipeSearchAction.CloseButtonClicked -> viewModel.processIntent(FoodAndRecipeSearchIntent.OnCloseClicked)
            is FoodRecipeSearchAction.SetSnackbarTimeout -> viewModel.processIntent(FoodAndRecipeSearchIntent.SetSnackbarTimeout(event.millis))
            is FoodRecipeSearchAction.ShowOrHideSearchErrorDialog -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.ShowOrHideSearchErrorDialog(event.isShowingDialog)
            )
            is FoodRecipeSearchAction.SetIfAddNewFooterVisible -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.SetIfAddNewFooterVisible(event.isVisible)
            )
            is FoodRecipeSearchAction.ShowFiltersBottomSheet -> showFiltersBottomSheet(event.curFiltersHelper)
            is FoodRecipeSearchAction.UpdateFilterHelper -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.UpdateFilterHelper(event.filtersHelper)
            )
            is FoodRecipeSearchAction.UpdateSortType -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.UpdateSortType(event.sortType)
            )
            is FoodRecipeSearchAction.ChangeHistorySort -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.ChangeHistorySort(event.sort)
            )
            is FoodRecipeSearchAction.UpdateSelectedMealType -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.UpdateSelectedMealType(event.mealType)
            )
            is FoodRecipeSearchAction.UpdateSearchQuery -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.UpdateSearchQuery(event.query)
            )
            FoodRecipeSearchAction.ShowMealTypeChooseDialog -> viewModel.processIntent(FoodAndRecipeSearchIntent.ShowMealTypeChooseDialog)
            FoodRecipeSearchAction.OnAddNewFoodClicked -> viewModel.processIntent(FoodAndRecipeSearchIntent.OnAddNewFoodClicked)
            FoodRecipeSearchAction.OnAddNewRecipeClicked -> viewModel.processIntent(FoodAndRecipeSearchIntent.OnAddNewRecipeClicked)
            is FoodRecipeSearchAction.SwitchTab -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.SwitchTab(tab = event.tab, searchQuery = event.searchQuery)
            )
            is FoodRecipeSearchAction.OnFoodSearchResultItemClicked -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.OnFoodSearchResultItemClicked(
                    event.recipeSummary, event.finalPosition, event.searchIndex, event.searchPageNo
                )
            )
            is FoodRecipeSearchAction.GoToRecipeDetailsScreen -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.GoToRecipeDetailsScreen(
                    event.selectedCookBookRecipe, event.positionInResultSetPage, event.positionInResultSet
                )
            )
            is FoodRecipeSearchAction.FoodSearchAutoCompleteSuggestionClicked -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.FoodSearchAutoCompleteSuggestionClicked(event.suggestion)
            )
            FoodRecipeSearchAction.SetAutoCompleteSuggestionsVisible -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.SetAutoCompleteSuggestionsVisible
            )
            is FoodRecipeSearchAction.OnFoodSearchInputTextChanged -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.DoFilterSuggestions(event.query)
            )
            is FoodRecipeSearchAction.OnEatenHistoryItemClicked -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.OnEatenHistoryItemClicked(event.item, event.source)
            )
            is FoodRecipeSearchAction.UndoSnackbar -> viewModel.processIntent(FoodAndRecipeSearchIntent.UndoSnackbar(event.id))
            is FoodRecipeSearchAction.QuickAdd -> viewModel.processIntent(
                FoodAndRecipeSearchIntent.QuickAdd(event.item, event.source, event.searchExpression)
            )
            FoodRecipeSearchAction.ShowHistorySortChooser -> viewModel.processIntent(FoodAndRecipeSearchIntent.ShowHistorySortChooser)
            FoodRecipeSearchAction.ToggleHistoryShowMore -> viewModel.processIntent(FoodAndRecipeSearchIntent.ToggleHistoryShowMore)
        }
    }
    //endregion

    //region Effect Collector
    private fun startMultiAddFlow(effect: FoodAndRecipeSearchEffect.GoFoodInfoPage) {
        // All of the fragment's arguments are copied first, so the food info screen sees every
        // flag the search was opened with; the explicit putExtra calls below then overwrite any
        // keys they share.
        val bundle = arguments
        val currentIntent = Intent()
        bundle?.let { currentIntent.putExtras(it) }
        val mealType = effect.localMealType
        // The meal type is passed only when it is a concrete meal; for MealType.All the key is
        // left as whatever the copied arguments held.
        if (mealType != MealType.All) {
            currentIntent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
        }
        // getBoolean without a default gives false for a missing key, and null arguments also give
        // false.
        val isFromMealPlan = bundle?.getBoolean("meal_plan_is_from_meal_plan") ?: false
        val isFromSavedMealAdd = bundle?.getBoolean("is_from_saved_meal_add") ?: false
        val isFromCookBook = bundle?.getBoolean("is_from_cookbook") ?: false
        currentIntent.putExtra("foods_recipe_id", effect.recipeSummary.id)
        currentIntent.putExtra("foods_portion_id", effect.recipeSummary.getPortionId())
        currentIntent.putExtra("foods_portion_amount", effect.recipeSummary.portionAmount)
        currentIntent.putExtra("others_action_bar_title", effect.recipeSummary.getDisplayTitle())
        currentIntent.putExtra("others_action_bar_sub_title", effect.recipeSummary.getSubtitle())
        currentIntent.putExtra("others_is_from_multi_add", true)
        currentIntent.putExtra("others_multi_add_row_position", effect.finalPosition)
        currentIntent.putExtra("foods_recipe_index", effect.searchIndex)
        currentIntent.putExtra("foods_recipe_page", effect.searchPageNo)
        currentIntent.putExtra("parcelable_multi_add_facade", effect.recipeSummary)
        currentIntent.putExtra("others_is_from_search_icon", bundle?.getBoolean("others_is_from_search_icon", false) ?: false)
        // The first true flag wins. For example, if both meal_plan_is_from_meal_plan and
        // is_from_cookbook are true, the result is ADD_FOOD_TO_MEAL_PLAN.
        val cameFrom = when {
            isFromMealPlan -> FoodInfoFragment.CameFromSource.ADD_FOOD_TO_MEAL_PLAN
            isFromSavedMealAdd -> FoodInfoFragment.CameFromSource.ADD_FOOD_TO_SAVED_MEAL
            isFromCookBook -> FoodInfoFragment.CameFromSource.RECIPE_CREATION
            else -> FoodInfoFragment.CameFromSource.ADD_FOOD_FROM_NEW_SEARCH_FLOW
        }
        currentIntent.putExtra("came_from", cameFrom)
        currentIntent.putExtra("others_user_tour_started_from_food_journal", bundle?.getBoolean("others_user_tour_started_from_food_journal", false) ?: false)
        currentIntent.putExtra("should_display_edit_food_warning_dialog", false)
        currentIntent.putExtra("others_is_from_new_search_page", true)
        // Request code 1029 brings the result back through the shared 1029/1030 branch of
        // handleActivityResult.
        launchScreenForResult(GlobalNavigatorKey.FoodInfo, currentIntent, 1029)
    }
    /**
     * Starts from an empty Intent. Unlike the food paths, the fragment's arguments are not copied;
     * only the extras set in putCookBookRecipeExtras are sent.
     */
    fun onCookBookRecipeSelected(
        selectedCookBookRecipe: CookBookRecipe,
        selectedMealType: IMealType
    ) {
        val currentIntent = Intent()
        putCookBookRecipeExtras(currentIntent, selectedCookBookRecipe, selectedMealType)
    }

    /**
     * Outside the diary flow, the recipe editor is opened without expecting a result. From the
     * diary it is launched for result with code 1017, which is also written into the extras.
     * handleActivityResult does not match 1017, so that result goes to the superclass.
     */
    fun onMealTypeSelected(mealType: IMealType) {
        if (!isNavigationBlocked()) {
            if (!isFoodJournalAddFlow()) {
                openCreateRecipe(mealType)
                return
            }

            val currentIntent = Intent()
            currentIntent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                .putExtra("came_from", CreateRecipeFragment.CameFromSource.FOOD_JOURNAL_ADD)
                .putExtra("page_request_code", 1017)
            launchScreenForResult(GlobalNavigatorKey.CreateRecipe, currentIntent, 1017)
        }
    }

    /**
     * Fills the recipe details extras and also launches the screen, so callers must not launch it
     * themselves. came_from is chosen with the same first-true-flag precedence as the food path:
     * meal plan, then saved meal add, then saved meal edit.
     */
    fun putCookBookRecipeExtras(
        currentIntent: Intent,
        selectedCookBookRecipe: CookBookRecipe,
        selectedMealType: IMealType
    ) {
        currentIntent.putExtra("foods_recipe_id", selectedCookBookRecipe.id)
        currentIntent.putExtra("foods_meal_type_local_id", selectedMealType.localOrdinal)
        val bundle = arguments
        val isFromMealPlan = bundle?.getBoolean("meal_plan_is_from_meal_plan") ?: false
        val isFromSavedMealAdd = bundle?.getBoolean("is_from_saved_meal_add") ?: false
        val isFromSavedMealEdit = bundle?.getBoolean("is_from_saved_meal_edit") ?: false
        val cameFrom = when {
            isFromMealPlan -> RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN_COOK_BOOK_SEARCH
            isFromSavedMealAdd -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD
            isFromSavedMealEdit -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_EDIT
            else -> RecipeDetailsHostFragmentViewModel.CameFromSource.COOK_BOOK_SEARCH
        }
        currentIntent.putExtra("came_from", cameFrom)
        // A missing analytics origin falls back to "diary".
        val origin = bundle?.getString("origin_for_analytics") ?: "diary"
        currentIntent.putExtra("origin_for_analytics", origin)
        currentIntent.putExtra("others_is_from_new_search_page", true)
        launchScreenForResult(GlobalNavigatorKey.RecipeDetails, currentIntent, 1030)
    }

    /**
     * Opens details for an eaten history item. A recipe goes to recipe details and a food goes to
     * food info; both carry the copied arguments and both use the shared result branch.
     */
    private fun startAddFood(effect: FoodAndRecipeSearchEffect.GoDetailsFromHistory) {
        val item = effect.item
        val currentIntent = Intent()
        val bundle = arguments
        bundle?.let {
            currentIntent.putExtras(it)
        }
        currentIntent.putExtra("foods_recipe_id", item.recipeId)
        currentIntent.putExtra("foods_meal_type_local_id", effect.mealType.localOrdinal)
        currentIntent.putExtra("others_is_from_new_search_page", true)
        // On this path a recipe always uses COOK_BOOK_SEARCH as came_from, whatever the meal plan
        // or saved meal flags are.
        if (item.isRecipe) {
            currentIntent.putExtra("came_from", RecipeDetailsHostFragmentViewModel.CameFromSource.COOK_BOOK_SEARCH)
            val origin = bundle?.getString("origin_for_analytics") ?: "diary"
            currentIntent.putExtra("origin_for_analytics", origin)
            launchScreenForResult(GlobalNavigatorKey.RecipeDetails, currentIntent, 1030)
        }
        else {
            currentIntent.putExtra("foods_portion_id", item.portionId)
            currentIntent.putExtra("foods_portion_amount", item.portionAmount)
            currentIntent.putExtra("others_action_bar_title", item.displayTitle)
            // facade is nullable, so the subtitle extra is null when the item has no facade.
            currentIntent.putExtra("others_action_bar_sub_title", item.facade?.getSubtitle())
            currentIntent.putExtra("parcelable_multi_add_facade", item.facade)
            currentIntent.putExtra("others_is_from_multi_add", true)
            currentIntent.putExtra("others_food_log_method", effect.logMethod)
            currentIntent.putExtra("came_from", FoodInfoFragment.CameFromSource.ADD_FOOD_FROM_NEW_SEARCH_FLOW)
            launchScreenForResult(GlobalNavigatorKey.FoodInfo, currentIntent, 1029)
        }
    }

    /**
     * Collects the view model's effects while the given lifecycle is at least STARTED.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        // Collection is cancelled when the lifecycle drops below STARTED and restarted when it
        // returns. collectLatest would cancel a handler still running when a newer effect arrives,
        // but every branch here only makes non-suspending calls.
        lifecycle.repeatOnLifecycle(
            Lifecycle.State.STARTED
        ) {
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    is FoodAndRecipeSearchEffect.ShowMealTypeChooseDialog -> {
                        // The foodSearchLimit id selects the meal type chooser in showDialog,
                        // which needs the diary headings and the current meal type.
                        showDialog(
                            FoodAndRecipeSearchComposeViewModel.foodSearchLimit,
                            effect.dialogIntent,
                            effect.headingsUsedInDiary,
                            effect.currentSelectedMealType
                        )
                    }

                    // The firstLimit id selects DiscardChangesDialog; no intent, headings or meal
                    // type are needed for it.
                    FoodAndRecipeSearchEffect.ShowQuickAddFailedDialog -> {
                        showDialog(
                            FoodAndRecipeSearchComposeViewModel.firstLimit,
                            null,
                            null,
                            null
                        )
                    }

                    is FoodAndRecipeSearchEffect.GoToRecipeDetailsScreen -> {
                        onCookBookRecipeSelected(effect.selectedCookBookRecipe, effect.selectedMealType)
                    }

                    is FoodAndRecipeSearchEffect.OnAddNewRecipeClicked -> {
                        onMealTypeSelected(effect.selectedMealType)
                    }

                    is FoodAndRecipeSearchEffect.OnAddNewFoodClicked -> {
                        val currentIntent = Intent()
                        currentIntent.putExtra("foods_meal_type_local_id", effect.selectedMealType.localOrdinal)
                        currentIntent.putExtra("quick_picks_search_exp", effect.searchText)
                        launchScreen(GlobalNavigatorKey.CustomEntryEditAdvanced, currentIntent)
                    }
                    is FoodAndRecipeSearchEffect.GoBack -> {
                        // The callback is disabled before leaving, so back presses are no longer
                        // turned into OnCloseClicked.
                        backPressCallback.isEnabled = false
                        goBack()
                    }
                    is FoodAndRecipeSearchEffect.GoFoodInfoPage -> {
                        startMultiAddFlow(effect)
                    }

                    is FoodAndRecipeSearchEffect.ShowHistorySortChooser -> {
                        showHistorySortChooser(effect.current)
                    }

                    is FoodAndRecipeSearchEffect.GoDetailsFromHistory -> {
                        startAddFood(effect)
                    }

                    is FoodAndRecipeSearchEffect.CloseSheetAfterLogging -> {
                        val currentIntent = Intent()
                        // The meal type and the number of entries logged in this session go to the
                        // food journal; the reminders flag is added only when the effect asks for
                        // it.
                        currentIntent.putExtra("foods_meal_type_local_id", effect.mealType.localOrdinal).putExtra("others_session_logged_count", effect.sessionLoggedCount)
                        if (effect.shouldLaunchRemindersOptIn) {
                            currentIntent.putExtra(
                                "should_launch_reminders_opt_in",
                                true
                            )
                        }
                        // Disabled for the same reason as in GoBack, before navigating to the food
                        // journal.
                        backPressCallback.isEnabled = false
                        goToFoodJournal(currentIntent)
                    }
                }
            }
        }
    }
    //endregion

    //region showing a dialog
    fun showDialog(
        id: Int,
        dialogIntent: Intent?,
        headingsUsedInDiary: List<IMealType>?,
        currentSelectedMealType: IMealType?
    ) {
        // The tag is built from the id, for example id 5 gives "dialog5"; the lookup stops a
        // second copy from opening while one is already shown.
        val dialogTag = "dialog$id"

        if (parentFragmentManager.findFragmentByTag(dialogTag) == null) {

            var dialog : BaseDialogFragment? = null

            // The id is compared against the view model's constants. An id that matches none of
            // them leaves dialog null, and nothing is shown.
            when (id) {

                FoodAndRecipeSearchComposeViewModel.firstLimit -> {
                    dialog = FoodJournalAddFragment.DiscardChangesDialog()
                }

                FoodAndRecipeSearchComposeViewModel.defaultSortIndex -> {
                    dialog = FoodJournalAddFragment.ExitConfirmationDialog()
                }

                FoodAndRecipeSearchComposeViewModel.foodSearchLimit -> {
                    // With null headings no meal type dialog is built. A null current meal type
                    // preselects Breakfast.
                    headingsUsedInDiary?.let {
                        dialog = MealTypeChooseDialog().also {
                            it.setAvailableMealTypes(headingsUsedInDiary)
                            it.setSelectedMealType(
                                currentSelectedMealType ?: MealType.Breakfast
                            )
                            // The listener keeps the meal type that was current when the dialog
                            // opened, so choosing it again is ignored.
                            it.setMealTypeChangedListener(MealTypeChangeListener(currentSelectedMealType, this))
                        }
                    }
                }
            }

                dialog?.let {
                    // The dialog gets the extras of dialogIntent, or an empty Bundle when there is
                    // no intent or it has no extras; parentTag points it back at this fragment's
                    // tag.
                    val bundle = dialogIntent?.extras ?: Bundle()
                    it.arguments = bundle
                    it.parentTag = this.tag
                    it.show(parentFragmentManager, dialogTag)
                }
        }
    }

    /**
     * Enabled from the start, so a back press does not pop the fragment directly. The view model
     * decides, and GoBack or CloseSheetAfterLogging then disable it before navigating.
     */
    class BackPressCallback(private val fragment: FoodAndRecipeSearchComposeFragment) :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            fragment.viewModel.processIntent(FoodAndRecipeSearchIntent.OnCloseClicked)
        }
    }

    /**
     * A null meal type or a repeat of the initial one returns early. Otherwise the screen state is
     * updated through uiEventHandler first, and the change is then broadcast using the fragment's
     * context.
     */
    private class MealTypeChangeListener(private val initialMealType: IMealType?, private val fragment: FoodAndRecipeSearchComposeFragment) : MealTypeChooseDialog.MealTypeChangedListener {
        override fun onMealTypeChanged(mealType: IMealType?) {
            if (mealType == null || mealType == initialMealType) {
                return
            }

            fragment.uiEventHandler.invoke(FoodRecipeSearchAction.UpdateSelectedMealType(mealType))

            val ctx = fragment.requireContext()
            BroadcastSupport.broadcastMealTypeChanged(ctx, mealType)
        }
    }

    //endregion

    //region results from the launched screens (1029: food info, 1030: recipe details)
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        // Both request codes share one branch and return true, so the result counts as handled
        // even when it is not RESULT_OK; any other code goes to the superclass.
        return when(requestCode) {
            1029, 1030 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val title = data.getStringExtra("others_saved_entry_title").orEmpty()
                    // If the screen returned no meal type, the one currently selected on the
                    // search screen is used. The recipe and saved entry ids default to 0 when
                    // absent.
                    val mealType =
                        data.getIntExtra(
                            "foods_meal_type_local_id",
                            viewModel.uiState.value.curSelectedMealType.localOrdinal
                        )
                    val recipeId = data.getLongExtra("foods_recipe_id", 0L)
                    val savedEntryId = data.getLongExtra("foods_saved_entry_local_id", 0L)

                    // Every entry saved through these two screens is reported with
                    // countedForReminders set to true.
                    viewModel.processIntent(
                        FoodAndRecipeSearchIntent.OnEntrySavedFromDetails(
                            title = title,
                            mealTypeLocalId = mealType,
                            recipeId = recipeId,
                            entryLocalId = savedEntryId,
                            countedForReminders = true
                        )
                    )
                }
                true
            }
            else -> super.handleActivityResult(requestCode, resultCode, data)
        }
    }
    //endregion

    //region Misc & Lifecycle

    private val backPressCallback: BackPressCallback = BackPressCallback(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val onBackPressedDispatcher: OnBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Tied to viewLifecycleOwner, so the dispatcher removes the callback when the view is
        // destroyed.
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
    }

    /**
     * The "ChooserType1" tag check keeps more than one sort chooser from opening.
     */
    override fun onSortClicked() {
        if(parentFragmentManager.findFragmentByTag("ChooserType1") != null) {
            return
        }

        val bundle = Bundle()
        val context = requireContext()

        // The chooser items are loaded asynchronously into the dialog arguments
        launch {
            bundle.putParcelableArrayList("parcelable_multi_item_chooser_list", ArrayList(SortType.getChooserItemList(context)))
        }
        // The selected row comes from the current sort type's customPosition, and a chosen row is
        // mapped back with fromCustomPosition, so both must use the same row order as the chooser
        // list.
        bundle.putInt("others_dialog_selected_position", viewModel.uiState.value.recipesSortType.customPosition())

        val dialog = MultiItemChooserDialog(object : ItemClickAction {
            override fun onSelected(position: Int) {
                uiEventHandler.invoke(FoodRecipeSearchAction.UpdateSortType(SortType.fromCustomPosition(position)))
            }
        })
        dialog.arguments = bundle
        dialog.show(parentFragmentManager, "ChooserType1")
    }

    /**
     * Called with the filters picked in the bottom sheet; they reach the view model as an
     * UpdateFilterHelper action.
     */
    override fun onResultSelected(filtersHelper: SearchFilters) {
        uiEventHandler.invoke(FoodRecipeSearchAction.UpdateFilterHelper(filtersHelper))
    }


    /**
     * Guarded by its tag against opening twice. The current filters go to the sheet as a
     * parcelable argument.
     */
    private fun showFiltersBottomSheet(curFilterHelper: SearchFilters) {
        if (parentFragmentManager.findFragmentByTag("RecipeFiltersBottomSheet") != null) {
            return
        }
        val sheet = RecipeSearchFiltersBottomSheetDialog().also {
            val bundle = Bundle().apply {
                putParcelable("parcelable_filter_choice_list", curFilterHelper)
            }
            it.arguments = bundle
            // The sheet's target is this fragment, which implements FoodRecipeSearchResultListener
            // and receives the chosen filters in onResultSelected.
            it.setTargetFragment(this@FoodAndRecipeSearchComposeFragment, 0)
        }
        sheet.show(parentFragmentManager, "RecipeFiltersBottomSheet")
    }

    /**
     * Rows follow the order of EatenHistorySort.entries, and the selected position is the current
     * value's index; for example, the third entry preselects position 2.
     */
    private fun showHistorySortChooser(current: EatenHistorySort) {
        if (parentFragmentManager.findFragmentByTag("HistorySortChooser") != null) return
        val entries = EatenHistorySort.entries
        val bundle = Bundle().apply {
            putParcelableArrayList(
                "parcelable_multi_item_chooser_list",
                ArrayList(entries.map { ListItem(R.drawable.chooserItemIcon, getString(it.titleResId)) })
            )
            putInt("others_dialog_selected_position", entries.indexOf(current))
        }
        val dialog = MultiItemChooserDialog(SortChooserListener(entries, this))
        dialog.arguments = bundle
        dialog.show(parentFragmentManager, "HistorySortChooser")
    }

    /**
     * getOrNull turns an out-of-range position into no action instead of an exception.
     */
    private class SortChooserListener(
        private val entries: List<EatenHistorySort>,
        private val fragment: FoodAndRecipeSearchComposeFragment
    ) : ItemClickAction {
        override fun onSelected(position: Int) {
            entries.getOrNull(position)?.let { fragment.uiEventHandler.invoke(FoodRecipeSearchAction.ChangeHistorySort(it)) }
        }
    }


    // The search was opened from the diary: no meal plan, saved meal or cookbook flag came with it.
    private fun isFoodJournalAddFlow(): Boolean {
        // Null arguments count as the diary flow, as does a bundle in which none of the four flags
        // is true.
        val bundle = arguments ?: return true
        return !bundle.getBoolean("meal_plan_is_from_meal_plan") &&
            !bundle.getBoolean("is_from_saved_meal_add") &&
            !bundle.getBoolean("is_from_saved_meal_edit") &&
            !bundle.getBoolean("is_from_cookbook")
    }

    /**
     * Checks isNavigationBlocked itself, so it is safe to call directly. The screen is launched
     * without a result. previous_origin uses the first-true-flag precedence (meal plan, then saved
     * meal add, then saved meal edit) and falls back to COOKBOOK.
     */
    private fun openCreateRecipe(mealType: IMealType) {
        if (!isNavigationBlocked()) {
            val currentIntent = Intent()
            currentIntent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                .putExtra("came_from", CreateRecipeFragment.CameFromSource.RECIPE_CREATION)
                .putExtra("is_new_food_flow", true)
            val isFromMealPlan = arguments?.getBoolean("meal_plan_is_from_meal_plan") ?: false
            val isFromSavedMealAdd = arguments?.getBoolean("is_from_saved_meal_add") ?: false
            val isFromSavedMealEdit = arguments?.getBoolean("is_from_saved_meal_edit") ?: false
            val origin =  when {
                isFromMealPlan -> CreateRecipeFragment.CameFromSource.MEAL_PLAN
                isFromSavedMealAdd -> CreateRecipeFragment.CameFromSource.SAVED_MEAL_ADD
                isFromSavedMealEdit -> CreateRecipeFragment.CameFromSource.SAVED_MEAL_EDIT
                else -> CreateRecipeFragment.CameFromSource.COOKBOOK
            }
            currentIntent.putExtra("previous_origin", origin)
            // The analytics origin is forwarded, with "diary" when the arguments lack one.
            val curOrigin = arguments?.getString("origin_for_analytics") ?: "diary"
            currentIntent.putExtra("origin_for_analytics", curOrigin)
            launchScreen(GlobalNavigatorKey.CreateRecipe, currentIntent)
        }
    }
}
