/*
 * Builds the preview screen's state from the SavedStateHandle and runs the "done" action that fits
 * the screen it was opened from. The init block reads the edited entry, the recipe, the pending
 * dietary votes and the changed nutrition fields, then publishes one FoodEditPreviewState. When
 * the user saves, getSaveStrategy picks one of three strategies. The create flow emits a result
 * effect carrying a NutritionFactsBundle. The edit flow sends the update on the IO dispatcher; on
 * success it records the new id, emits navigation and then submits the pending votes. State
 * reaches the UI through a StateFlow, and one-off navigation and message events go through a
 * SharedFlow.
 */
package com.selrobex.android.ui.food_edit.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVoteDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.customviews.NFPField
import com.selrobex.android.ui.food_edit.ui.FoodEditCallback
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.factories.WidgetComponentProvider
import java.util.ArrayList
import java.util.Calendar

/**
 * ViewModel for the Food Edit Preview screen.
 * Owns [FoodEditPreviewState] and handles save and back navigation.
 */
class FoodEditPreviewViewModel(
    appCtx: Context,
    private val stateHandle: SavedStateHandle,
    private val savedStateHandleToBundleMapper: SavedStateBundleMapper,
    private val analyticUtils: IAnalyticsUtils,
    private val dataStoreManager: SuspendDataStore,
) : AbstractViewModel(appCtx as Application) {

    /**
     * Set once in init; the save strategies later read the recipe back from uiState.value rather
     * than from the handle.
     */
    private val _uiState = MutableStateFlow(FoodEditPreviewState())
    val uiState: StateFlow<FoodEditPreviewState> = _uiState.asStateFlow()

    /** Pending allergen/vote info submitted to the server after save. */
    private var pendingVote: Pair<Int, List<FoodDietaryPreferenceVoteDTO>>

    /**
     * No replay and no buffer, so an effect emitted while nothing is collecting is dropped rather
     * than delivered later.
     */
    private val _effects = MutableSharedFlow<ViewEffect>()
    val effectsFlow: SharedFlow<ViewEffect> = _effects.asSharedFlow()

    /**
     * pendingVote has no initializer, so this block must assign it before anything reads it.
     */
    init {
        val entry = stateHandle.get<RecipeJournalEntry>(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY)
        val food = stateHandle.get<Recipe>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY)
        // A missing count falls back to 0, which makes onLeavePageCollectAllergensInfo return
        // without submitting or counting anything.
        val votedNum = stateHandle.get<Int>("food_vote_num") ?: 0
        val votedList = stateHandle.get<List<FoodDietaryPreferenceVoteDTO>>("food_vote_list") ?: mutableListOf()
        pendingVote = votedNum to votedList
        // The cast is unchecked, so only a value that is not a List at all is turned into an empty
        // list here.
        val changedValues = (stateHandle.get<Any>(FoodEditPreviewComposeFragment.CHANGED_VALUES_KEY) as? List<NFPField>)
            ?: emptyList()
        val from = cameFromSource
        val isFromCreate = from == FoodEditPreviewComposeFragment.CameFromSource.NEW_CREATE_FOOD

        // The recipe is attached to the entry only when both are present; if either is missing,
        // the entry is stored as read.
        if (food != null && entry != null) {
            entry.assignRecipe(food)
        }
        val nutritionBundle = NutritionFactsBundle().apply { this.bundle = this@FoodEditPreviewViewModel.bundle }
        // For example, coming from the create flow with three changed fields gives false and an
        // empty passedChanged. Coming from edit with no changes also gives false.
        val showHighlighted = !isFromCreate && changedValues.isNotEmpty()
        val passedChanged = if (isFromCreate) emptyList() else changedValues

        // changedFields always receives the raw list, even in the create flow, while
        // passedChangedValues is emptied there.
        _uiState.update { state ->
            state.copy(
                nutritionFactsBundle = nutritionBundle,
                changedFields = changedValues,
                recipeJournalEntry = entry,
                recipe = food,
                isFromCreateFood = isFromCreate,
                isExistingFoodHighlightedTextVisible = showHighlighted,
                passedChangedValues = passedChanged,
            )
        }
    }

    /**
     * The handle is read again on every access; a value that is not a CameFromSource gives null,
     * which selects NoOpSaveStrategy.
     */
    private val cameFromSource: FoodEditPreviewComposeFragment.CameFromSource?
        get() = (stateHandle.get<Any>("preview_food_edit_came_from")
            as? FoodEditPreviewComposeFragment.CameFromSource)

    /**
     * When this is null, callers use ServingType.PerServing.
     */
    private val servingType: ServingType?
        get() = stateHandle.get<Any>(NutritionFactsBundle.servingTypeKey) as? ServingType

    /**
     * A new Bundle is built on every access, so it reflects later handle writes such as those made
     * by saveRecipeId.
     */
    private val bundle: Bundle
        get() = savedStateHandleToBundleMapper.toBundle(stateHandle)

    /**
     * Save strategy for the "done" action based on where the user came from.
     * NEW_CREATE_FOOD → finish with result; NEW_EDIT_FOOD → update recipe; else no-op.
     */
    private fun getSaveStrategy(
        cameFrom: FoodEditPreviewComposeFragment.CameFromSource?,
    ): FoodEditCallback = when (cameFrom) {
        FoodEditPreviewComposeFragment.CameFromSource.NEW_CREATE_FOOD -> CreateRecipeSaveStrategy()
        FoodEditPreviewComposeFragment.CameFromSource.NEW_EDIT_FOOD -> UpdateRecipeSaveStrategy()
        else -> NoOpSaveStrategy()
    }

    /** Strategy: finish screen with the edited food as result (for "create food" flow). */
    private inner class CreateRecipeSaveStrategy : FoodEditCallback {
        /**
         * The work runs in a coroutine because emitting the effect can suspend.
         */
        override fun onDone() {
            viewModelScope.launch {
                val nutritionFactsBundle = constructBundle()
                servingType?.let { nutritionFactsBundle.setServingType(it) }
                val isImportedPhoto = stateHandle.get<Boolean>("is_imported_photo") ?: false
                // The list is copied into an ArrayList because FinishWithResult requires that
                // type.
                val scannedStatuses = stateHandle.get<List<Parcelable>>(FoodEditPreviewComposeFragment.SCANNED_NUTRITION_STATUS_LIST_KEY)
                    ?: emptyList()
                _effects.emit(
                    ViewEffect.FinishWithResult(
                        nutritionFactsBundle,
                        isImportedPhoto,
                        ArrayList(scannedStatuses)
                    )
                )
            }
        }

        /**
         * The bundle starts from the saved-state values, and then the recipe's values are added on
         * top when a recipe is present.
         */
        private suspend fun constructBundle(): NutritionFactsBundle =
            NutritionFactsBundle().apply {
                this.bundle = this@FoodEditPreviewViewModel.bundle
                val recipe = uiState.value.recipe
                if (recipe != null) {
                    populateBundleUsingRecipe(getApplication(), recipe, servingType ?: ServingType.PerServing)
                }
            }
    }

    /** Strategy: update existing recipe then go back to food info with updated bundle. */
    private inner class UpdateRecipeSaveStrategy : FoodEditCallback {
        override fun onDone() {
            viewModelScope.launch {
                // Without a recipe the coroutine ends and no effect is emitted.
                when (val foodParam = uiState.value.recipe ?: return@launch) {
                    is Recipe -> {
                        val respond = async { updateRecipe(foodParam) }

                        // The update result is awaited here, so every later step sees the server's
                        // answer.
                        val result = respond.await()
                        // An empty reply is reported as a remote error with no details.
                        if (result.isNotEmpty()) {
                            // The result is treated as success only when it starts with the
                            // prefix; any other text, including one with the prefix further in, is
                            // shown as a toast.
                            when (result.indexOf("SUCCESS:")) {
                                0 -> {
                                    // substring(8) skips the eight-character "SUCCESS:" prefix, so
                                    // "SUCCESS:42" gives 42; a non-numeric tail throws
                                    // NumberFormatException inside the coroutine.
                                    val successId = result.substring(8).toLong()
                                    // A correction of a food not the member's is kept under its own id: the
                                    // food's stored copy stays as the server holds that food.
                                    if (successId == foodParam.id) foodParam.applyUpdate(getApplication())
                                    // The id is written before the bundle is rebuilt for
                                    // navigation, so the arguments carry the new recipe id.
                                    saveRecipeId(successId)
                                    saveRecipeToServer()
                                    _effects.emit(ViewEffect.GoBackToFoodInfoWithArguments(bundle))
                                }
                                else -> _effects.emit(ViewEffect.Toast(result))
                            }
                        } else {
                            _effects.emit(ViewEffect.HandleRemoteOpsError(null))
                            return@launch
                        }
                        // This runs after both the success path and the toast path, but not after
                        // an empty reply, which returns first.
                        onLeavePageCollectAllergensInfo(getApplication())
                    }
                }
            }
        }

        private fun saveRecipeId(recipeId: Long) {
            stateHandle["foods_recipe_id"] = recipeId
            stateHandle["foods_entry_local_id"] = 0L // reset the entry ID when we have a new recipe ID
        }

        private suspend fun saveRecipeToServer() {
            val recipe = bundle.getParcelable<Parcelable>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY) as? Recipe
            recipe?.id?.let {
                dataStoreManager.recordIfCtaConfirmed(getApplication(), it)
            }
        }

        /**
         * The update is submitted on the IO dispatcher, and the string it returns is what onDone
         * parses.
         */
        private suspend fun updateRecipe(editedFood: Recipe): String {
            return withContext(Dispatchers.IO) {
                editedFood.submitUpdate(getApplication(), servingType ?: ServingType.PerServing)
            }
        }
    }

    /** No-op strategy for unknown/other sources. */
    private class NoOpSaveStrategy : FoodEditCallback {
        /**
         * Sources that are not handled fall here, so saving does nothing.
         */
        override fun onDone() {}
    }

    /**
     * These are the only intents the screen sends; handleIntent maps each one to a public action.
     */
    sealed interface ViewIntent {
        data object OnSaveClicked : ViewIntent
        data object OnBackClicked : ViewIntent
    }

    /**
     * These one-off events are emitted through effectsFlow for the fragment to carry out.
     */
    sealed interface ViewEffect {
        data class FinishWithResult(
            val bundle: NutritionFactsBundle,
            val isImportedPhoto: Boolean,
            val scannedStatuses: ArrayList<Parcelable>
        ) : ViewEffect

        object NavigateBack : ViewEffect
        data class GoBackToFoodInfoWithArguments(val arguments: Bundle) : ViewEffect
        data class Toast(val msg: String) : ViewEffect
        data class HandleRemoteOpsError(val error: IRemoteOpResultDIP?) : ViewEffect
    }

    /**
     * The effect is emitted from a coroutine because emit is a suspending call.
     */
    fun onBackClicked() {
        viewModelScope.launch {
            _effects.emit(ViewEffect.NavigateBack)
        }
    }

    /** Submits the pending votes for the edited recipe and stores the vote count for the current month. */
    private suspend fun onLeavePageCollectAllergensInfo(context: Context) {
        val (votedNum, votedItems) = pendingVote
        // A count of zero skips both the vote submission and the monthly count.
        if (votedNum == 0) return
        // The recipe id comes from the edited food in the rebuilt bundle, not from uiState.
        val recipe = bundle.getParcelable<Parcelable>(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY) as? Recipe
        if (recipe != null) {
            val recipeId = recipe.id
            val utility = WidgetComponentProvider().getUtilityHelper(context)
            utility.recordIfCtaConfirmed(context, recipeId)
            CommunicationHelper.submitFoodDietaryPreferenceVote(context, recipeId, votedItems)
        }
        // Calendar.MONTH is zero-based, so month index 2 becomes "3_" followed by the year, and
        // that string keys the monthly count.
        val date = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1).toString() +
            "_" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val utility = WidgetComponentProvider().getUtilityHelper(context)
        utility.recordAllergensConfirmCountPerCalendarMonth(context, votedNum, date)
    }

    /** Call when user completes the edit (e.g. Create / done). Executes the save strategy for the current source. */
    fun onSave() {
        // The source is resolved again on each call, so the strategy always follows the current
        // handle value.
        getSaveStrategy(cameFromSource).onDone()
    }

    /** Dispatches view intents to the matching action. */
    fun handleIntent(intent: ViewIntent) {
        // The when is exhaustive over the sealed interface, so a new intent will not compile until
        // it is handled here.
        when (intent) {
            ViewIntent.OnSaveClicked -> onSave()
            ViewIntent.OnBackClicked -> onBackClicked()
        }
    }

    /**
     * The nullable fields keep their null defaults only until init replaces them;
     * existingFoodHighlightedText is never set in this class.
     */
    data class FoodEditPreviewState(
        val nutritionFactsBundle: NutritionFactsBundle? = null,
        val changedFields: List<NFPField>? = null,
        val recipeJournalEntry: RecipeJournalEntry? = null,
        val recipe: Recipe? = null,
        val isFromCreateFood: Boolean? = null,
        val isExistingFoodHighlightedTextVisible: Boolean = false,
        val passedChangedValues: List<NFPField> = emptyList(),
        val existingFoodHighlightedText: AnnotatedString? = null,
    )
}
