/*
 * Shows a captured food photo, sends it for recognition, lets the user check and edit the
 * recognized foods, and saves the checked ones as pending diary entries. The image path and flags
 * come from SavedStateHandle, and init starts recognition. Everything the screen draws is one
 * FoodCaptureDisplayState held in a StateFlow and changed only through update. UI events enter
 * through processIntent. Each is handled in a viewModelScope coroutine that either updates that
 * state or emits a NavigationAction on the shared event flow. Saving goes through
 * MealEntriesUseCase, and the navigation carrying the result intent is emitted only after the use
 * case reports success.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.gateway.FoodImageCaptureDisplaySaveGateway
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl
import com.selrobex.android.ui.composables.FoodItemModel
import com.selrobex.android.usecase.FoodImageCaptureDisplaySaveUseCaseImpl
import com.selrobex.android.usecase.ImageScanUseCase
import com.selrobex.android.usecase.MealEntriesUseCase
import com.selrobex.android.usecase.RecognizeFoodImageUseCaseImpl
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import foodlog.FoodEntryMapper
import kotlinx.coroutines.Dispatchers
import com.selrobex.android.viewmodel.ScreenEvent.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * Holds one capture session for one image: recognition runs once from init, and later work is
 * driven by the screen's events.
 */
class FoodCaptureDisplayComposableViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    /**
     * requireNotNull throws when the argument is absent, so the view model cannot be built without
     * an image path. The path is read for recognition and passed on again when saving.
     */
    val imagePath: String = requireNotNull(savedStateHandle[ApplicationConstants.ARG_IMAGE_PATH])
    /**
     * Defaults to false when the argument was not passed.
     */
    val fromErrorSheet: Boolean = savedStateHandle[ApplicationConstants.ARG_FROM_ERROR_SHEET] ?: false
    private val rdiProvider: RdiProvider = RdiProvider(application)
    private val context: Context = application
    /**
     * Property initializers and init run in declaration order, so this chain exists before init
     * launches recognition.
     */
    private val recognizeFoodImage: ImageScanUseCase =
        RecognizeFoodImageUseCaseImpl(application, RecognizeFoodImageGatewayImpl(application, FoodEntryMapper(application)))
    /**
     * Built only on the first save. The single utility helper obtained here is shared by both the
     * gateway and the use case.
     */
    private val itemRepository: MealEntriesUseCase by lazy {
        WidgetComponentProvider().getUtilityHelper(application).let {
            FoodImageCaptureDisplaySaveUseCaseImpl(application, FoodImageCaptureDisplaySaveGateway(application, it), it)
        }
    }

    /**
     * With no replay and no buffer, emit suspends until the current collectors take the action,
     * and an action emitted while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<NavigationAction>()
    val events: SharedFlow<NavigationAction> = eventFlow.asSharedFlow()
    /**
     * update applies its lambda as an atomic compare-and-set, so a lambda may rerun under
     * contention and must not have side effects.
     */
    private val state = MutableStateFlow(FoodCaptureDisplayState())
    val uiState: StateFlow<FoodCaptureDisplayState> = state.asStateFlow()

    /**
     * The meal type and screen size are set before recognition is launched, so the state is
     * complete when the recognition result merges into it.
     */
    init {
        // The capture screen passes the meal's local id, Int.MIN_VALUE when no meal type is set.
        savedStateHandle.get<Int>("foods_meal_type_local_id")?.takeIf { it != Int.MIN_VALUE }?.let { id ->
            state.update { it.copy(mealType = MealType.fromOrdinal(id)) }
        }
        // The photo shows from its file, sized by the screen: its shorter side as width, the longer as height.
        state.update {
            // A 1080×2340 display gives width 1080 and height 2340 in either orientation, so the
            // stored size does not depend on rotation.
            val screen = application.resources.displayMetrics
            it.copy(
                screenWidth = min(screen.widthPixels, screen.heightPixels),
                screenHeight = max(screen.widthPixels, screen.heightPixels),
                foodImageModel = File(imagePath),
            )
        }
        // Launched in viewModelScope, so recognition is cancelled when the view model is cleared.
        viewModelScope.launch { recognizeFood() }
    }

    /**
     * Sends the image to the recognition service: recognized foods become the screen's items, an
     * error, a timeout or an unreadable image ends the loading with the AI-down or timeout error,
     * and a used-up trial shows the trial-expired sheet.
     */
    private suspend fun recognizeFood() {
        // Reading and encoding run on the IO dispatcher. runCatching turns any thrown failure,
        // such as a missing file, into null. NO_WRAP keeps the Base64 text on one line.
        val imageBase64 = withContext(Dispatchers.IO) {
            runCatching { Base64.encodeToString(File(imagePath).readBytes(), Base64.NO_WRAP) }.getOrNull()
        }
        if (imageBase64 == null) {
            // An image that can't be read ends the loading with the AI-down error.
            state.update { it.copy(isLoading = false, errorState = UiErrorType.AiDownError.instance) }
            return
        }
        // The outcome arrives through one callback per kind. Each of the four callbacks clears
        // isLoading and sets its own flag, error or result fields.
        recognizeFoodImage.scan(
            ImageScanUseCase.ImageScanParams(imageBase64),
            onResults = { results ->
                // A trial scan spent one of the trial's uses: the capture screen's chip counts what is left.
                if (savedStateHandle.get<Boolean>("sfs_trial_scan") == true) WidgetComponentProvider().getTrialQuotaSyncer(context).consumeOne()
                val recognizedFoods = results.recognizedFood.orEmpty()
                val foodItems = recognizedFoods.map { mapRecognizedFood(it) }
                val recommendedDailyIntake = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getSelectedDateInt())
                    .widgetData?.getRdi(context)?.toDouble()
                state.update { currentState ->
                    currentState.copy(
                        isLoading = false,
                        isSuccess = true,
                        recognizedFoodList = recognizedFoods,
                        foodItems = foodItems,
                        recommendedDailyIntake = recommendedDailyIntake,
                        analyticsIdentifier = results.identifier,
                        animationStage = FoodCaptureDisplayState.AnimationStage.ANIMATION_THREE
                    )
                }
            },
            onError = {
                state.update { it.copy(isLoading = false, errorState = UiErrorType.AiDownError.instance) }
            },
            onTimeout = {
                state.update { it.copy(isLoading = false, errorState = UiErrorType.TimeOutError.instance) }
            },
            onForbidden = {
                state.update { it.copy(isLoading = false, showTrialExpired = true) }
            }
        )
    }

    /**
     * Builds one row for the result list; it is called once per recognized food while the results
     * are mapped.
     */
    private suspend fun mapRecognizedFood(item: RecognizedFood): FoodItemModel {
        // The four values pass through roundTo with 2 before the RDI lookup, while the RDI text
        // below gets the unrounded energy.
        val energy = GeneralUtilsHolder.generalUtils.roundTo(item.nutrition.energy, 2)
        val carb = GeneralUtilsHolder.generalUtils.roundTo(item.nutrition.carbs, 2)
        val fat = GeneralUtilsHolder.generalUtils.roundTo(item.nutrition.fat, 2)
        val protein = GeneralUtilsHolder.generalUtils.roundTo(item.nutrition.protein, 2)

        val recommendedDailyIntake = rdiProvider.getRdi(RdiParameters(energy, carb, fat, protein))
        val rdiText = GeneralUtilsHolder.generalUtils.printRDITextForEnergyPerPortion(getApplication(), item.nutrition.energy, recommendedDailyIntake)

        return item.toFoodItemModel(rdiText)
    }

    /** The eaten portion's nutrition as numbers; a missing or unparsable value counts as 0. */
    private class FoodNutrition(val energy: Double, val carbs: Double, val fat: Double, val protein: Double)

    /**
     * Computed anew on every access; mapRecognizedFood reads it five times. Calories "250.5" gives
     * 250.5, while "abc" or a missing eaten part gives 0.0.
     */
    private val RecognizedFood.nutrition: FoodNutrition
        get() = eaten?.totalNutritionalContent.let {
            FoodNutrition(
                it?.calories?.toDoubleOrNull() ?: 0.0,
                it?.carbohydrate?.toDoubleOrNull() ?: 0.0,
                it?.fat?.toDoubleOrNull() ?: 0.0,
                it?.protein?.toDoubleOrNull() ?: 0.0
            )
        }

    /**
     * The row of a recognized food: the eaten units as quantity, its serving text (the server's
     * modified description first), the RDI text as details, the default serving as portion.
     */
    private fun RecognizedFood.toFoodItemModel(rdiText: String): FoodItemModel {
        // The fallback order is eaten units, then the default unit, then 0.0. For example, no
        // eaten part with default unit 1.5 gives quantity "1.5", and Double's toString turns 2
        // into "2.0".
        val units = eaten?.units ?: defaultServingInfo?.defaultUnit ?: 0.0
        // isGramsDefault is true when there is no eaten part. defaultServingAmount is set only
        // when shouldDisplayDefaultServing is true.
        return FoodItemModel(
            foodId = foodId,
            name = foodName,
            quantity = units.toString(),
            eatenFoodDescription = defaultServingInfo?.modifiedServingDescription
                ?.takeIf { it.isNotBlank() } ?: getServingDescription(units, eaten),
            isGramsDefault = eaten?.isGramsDefault ?: true,
            details = rdiText,
            defaultServingAmount = defaultServingInfo?.takeIf { it.shouldDisplayDefaultServing }
                ?.defaultUnit?.toString(),
            portionId = defaultServingInfo?.servingId,
            nutritionalInfo = eaten?.totalNutritionalContent
        )
    }

    /**
     * Each call starts its own coroutine, so two events are not guaranteed to be applied in the
     * order they were sent.
     */
    fun processIntent(intent: ScreenEvent) {
        viewModelScope.launch {
            when (intent) {
                is OnItemClicked -> {
                    // The item load runs in its own child coroutine, so the outer coroutine ends
                    // at once.
                    viewModelScope.launch {
                        handleItemClicked(intent)
                    }
                }
                is OnItemChecked -> {
                    // Only the row at the event's index is toggled. An index outside the list
                    // changes nothing.
                    state.update { currentState ->
                        val updatedItems = currentState.foodItems.mapIndexed { index, item ->
                            if (index == intent.index) {
                                item.copy(isChecked = !item.isChecked)
                            } else {
                                item
                            }
                        }
                        currentState.copy(foodItems = updatedItems)
                    }
                }
                SuccessAnimationFinished -> {
                    // Serializes the items as they stand when the animation ends, including edits
                    // made since recognition.
                    val immutableFoodItems = uiState.value.foodItems
                    val foodJsonList = immutableFoodItems.toFoodJsonList()
                    state.update { currentState ->
                        currentState.copy(
                            showResults = true,
                            foodJsonList = foodJsonList
                        )
                    }
                }
                OnSaveClicked -> {
                    // viewModelScope runs on the main dispatcher, and nothing suspends between
                    // this check and the update below, so a second tap cannot pass the check. The
                    // flag is reset only on a save error.
                    if (uiState.value.isSaving) return@launch
                    state.update { currentState ->
                        currentState.copy(isSaving = true)
                    }
                    // The selection is taken after isSaving is set and passed to the save as a
                    // fixed snapshot.
                    val selectedItems = uiState.value.foodItems.filter { it.isChecked }
                    val selectedFoodJsonList = selectedItems.toFoodJsonList()
                    viewModelScope.launch {
                        handleSaveClicked(selectedItems, selectedFoodJsonList)
                    }
                }
                TrialExpiredLearnMore -> {
                    // Both sheet buttons close the sheet; only the flag in the emitted action
                    // differs.
                    emitTrialExpired(true)
                }
                TrialExpiredDismissed -> {
                    emitTrialExpired(false)
                }

                NavigateToFoodJournalWhenFromErrorSheet -> {
                    // Suspends until the collectors receive the action.
                    eventFlow.emit(NavigationAction.NavigateToFoodJournalWhenFromErrorSheet)
                }

                GoBack -> {
                    eventFlow.emit(NavigationAction.GoBack)
                }

                LoadingStageOneAnimationFinished -> {
                    // Moves loading to stage two. A recognition success later sets
                    // ANIMATION_THREE, replacing ANIMATION_TWO.
                    state.update { currentState ->
                        currentState.copy(
                            loadingStage = FoodCaptureDisplayState.LoadingStage.STAGE_TWO,
                            animationStage = FoodCaptureDisplayState.AnimationStage.ANIMATION_TWO
                        )
                    }
                }
                is EditServingSizeDialogSaveClicked -> {
                    // Rows are matched by foodId, so every row with that id takes the edit.
                    val editedFoodItem = intent.foodItem

                    state.update { currentState ->
                        val updatedItems = currentState.foodItems.map { item ->
                            if (item.foodId == editedFoodItem.foodId) {
                                val servingDescription = editedFoodItem.eatenFoodDescription
                                val servingUnit = editedFoodItem.portionId
                                val servingAmount = editedFoodItem.quantity
                                // Calories that are missing or unparsable count as 0.0. The RDI is
                                // the one stored at recognition, or 0.0 when none was stored.
                                val calories = editedFoodItem.nutritionalInfo?.calories?.toDoubleOrNull() ?: 0.0
                                val caloriesText = GeneralUtilsHolder.generalUtils.printRDITextForEnergyPerPortion(
                                    context,
                                    calories,
                                    (currentState.recommendedDailyIntake ?: 0.0)
                                )
                                // An edited row is always checked, so it is included in the save.
                                item.copy(
                                    eatenFoodDescription = servingDescription,
                                    quantity = servingAmount,
                                    details = caloriesText,
                                    portionId = servingUnit,
                                    defaultServingAmount = editedFoodItem.defaultServingAmount,
                                    nutritionalInfo = editedFoodItem.nutritionalInfo,
                                    isChecked = true
                                )
                            } else {
                                item
                            }
                        }
                        // Keep the recognized foods in sync with the edited item
                        val updatedRecognizedFoods = currentState.recognizedFoodList?.map { recognizedFood ->
                            if (recognizedFood.foodId == editedFoodItem.foodId) {
                                applyScannedFood(recognizedFood, editedFoodItem)
                            } else {
                                recognizedFood
                            }
                        }
                        // The dialog is closed and hasFoodBeenEdited is set in the same update, so
                        // no state shows the edited items with the dialog still open.
                        currentState.copy(
                            recognizedFoodList = updatedRecognizedFoods,
                            foodItems = updatedItems,
                            servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Invisible,
                            hasFoodBeenEdited = true
                        )
                    }
                }
                is SharePhotoTextChange -> {
                    // The share text is limited to 256 characters
                    val remainingCharacters = 256 - intent.text.length
                    // With 250 characters, the text is kept and 6 remain. With 257 characters, the
                    // new text is rejected, the old text stays, and 0 is shown. Clearing the text
                    // does not bring back the hint; only the focus handler can.
                    state.update { currentState ->
                        currentState.copy(
                            sharePhotoText = if (remainingCharacters >= 0) intent.text else currentState.sharePhotoText,
                            showSharePhotoTextHint = if (intent.text.isNotEmpty()) false else currentState.showSharePhotoTextHint,
                            remainingCharacters = if (remainingCharacters >= 0) remainingCharacters else 0
                        )
                    }
                }

                is SharePhotoTextFieldFocusChange -> {
                    // The hint shows only when the field is unfocused and the stored text is
                    // empty.
                    state.update { currentState ->
                        currentState.copy(
                            showSharePhotoTextHint = !intent.isFocused && currentState.sharePhotoText.isEmpty()
                        )
                    }
                }

                is SoftKeyboardVisibilityChanged -> {
                    // Stored so the screen can lay out around the keyboard state it reports.
                    state.update { currentState ->
                        currentState.copy(
                            isSoftKeyboardVisible = intent.isSoftKeyboardVisible
                        )
                    }
                }

                EditServingSizeDialogCancelClicked -> {
                    // Only hides the dialog. The portion and check that were set when the row was
                    // clicked are kept.
                    state.update { currentState ->
                        currentState.copy(
                            servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Invisible
                        )
                    }
                }
                SharePhotoSwitchChecked -> {
                    // Toggles; the value is read by the save as sharePhotoSwitchChecked.
                    state.update { currentState ->
                        currentState.copy(
                            sharePhotoSwitchChecked = !currentState.sharePhotoSwitchChecked
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns without any change when the index no longer points to a row.
     */
    private suspend fun handleItemClicked(screenEvent: OnItemClicked) {
        val clickedItem = state.value.foodItems.getOrNull(screenEvent.index) ?: return

        // Marks the row as loading until getItem finishes or fails.
        state.update { currentState ->
            currentState.copy(
                showItemPackageDownloadProgressIndex = screenEvent.index
            )
        }

        try {
            // getItem can throw, for example on a null foodId or a failed load. The catch below
            // then clears the indicator and no dialog opens.
            val item = getItem(clickedItem)
            state.update { currentState ->
                val updatedItems = currentState.foodItems.map {
                    // Rows are matched by name here, not by foodId. Each matching row keeps its
                    // own details text.
                    if (it.name == clickedItem.name) it.update(
                        item,
                        it.details.orEmpty()
                    ) else it
                }
                currentState.copy(
                    showItemPackageDownloadProgressIndex = null,
                    foodItems = updatedItems,
                    servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Visible(
                        item,
                        screenEvent.index
                    )
                )
            }
        } catch (e: Exception) {
            state.update { currentState ->
                currentState.copy(
                    showItemPackageDownloadProgressIndex = null,
                )
            }
        }
    }

    /**
     * Takes portionId and nutritionalInfo from item when present, otherwise keeps its own, and
     * always marks the row checked.
     */
    private fun FoodItemModel.update(
        item: FoodItemModel?,
        caloriesText: String,
    ): FoodItemModel {
        return copy(
            details = caloriesText,
            portionId = item?.portionId ?: portionId,
            nutritionalInfo = item?.nutritionalInfo ?: nutritionalInfo,
            isChecked = true
        )
    }

    /**
     * Loads the clicked food (its stored copy, or the server's when there is none) so its servings
     * are at hand for the edit dialog; the item keeps its portion, or takes the food's first one.
     */
    private suspend fun getItem(item: FoodItemModel): FoodItemModel {
        // requireNotNull throws for a food without an id. The exception reaches
        // handleItemClicked's catch.
        val recipe = withContext(Dispatchers.IO) { Recipe.loadRecipe(context, requireNotNull(item.foodId)) }
        val portions = recipe.portions
        // With portionId 7 and portions [3, 7], the result is 7. With portionId 9, it is 3. With
        // no portions, the item's own portionId is kept.
        val portion = portions?.find { it.id == item.portionId } ?: portions?.firstOrNull()
        return item.copy(portionId = portion?.id ?: item.portionId)
    }

    /**
     * Closes the trial-expired sheet, whichever button closed it; whether the premium offer opens
     * (pendingIntent) is the host's part, through the TrialExpired action that follows.
     */
    private fun emitPendingIntent(pendingIntent: Boolean) {
        state.update { it.copy(showTrialExpired = false) }
    }

    /**
     * The sheet is closed in state before the emit, so it is closed even while the emit waits for
     * a collector.
     */
    private suspend fun emitTrialExpired(learnMore: Boolean) {
        emitPendingIntent(pendingIntent = learnMore)
        eventFlow.emit(
            NavigationAction.TrialExpired(learnMore),
        )
    }

    private suspend fun handleSaveClicked(selectedItems: List<FoodItemModel>, selectedFoodJsonList: List<String>) {
        // A single snapshot supplies the share flag, share text, meal type, identifier and full
        // item list, so changes made during the save are not used.
        val immutableState = uiState.value
        // Only onSuccess lets the code pass the check below. onError clears isSaving so the user
        // can save again.
        var saved = false
        itemRepository.execute(
            MealEntriesUseCase.SharingParams(
                selectedItems.map { it.toJournalEntry(immutableState) },
                immutableState.sharePhotoSwitchChecked,
                immutableState.sharePhotoText,
                imagePath,
                immutableState.mealType
            ),
            onSuccess = { saved = true },
            onError = { state.update { currentState -> currentState.copy(isSaving = false) } }
        )
        if (!saved) return

        delay(500)

        // isFoodReturned and the saved JSON are set before the navigation action is emitted.
        state.update { currentState ->
            currentState.copy(
                foodJsonList = selectedFoodJsonList,
                isFoodReturned = true
            )
        }
        // The result carries both the selected foods and every recognized food, serialized
        // separately.
        eventFlow.emit(
            NavigationAction.NavigateToFoodJournalAfterSaving(
                getResultIntent(
                    false,
                    selectedFoodJsonList,
                    immutableState.analyticsIdentifier.orEmpty(),
                    immutableState.foodItems.toFoodJsonList()
                )
            )
        )
    }

    /**
     * A new pending diary entry of the selected day for the item's food, portion and amount, with
     * the food's nutrition for that amount.
     */
    private suspend fun FoodItemModel.toJournalEntry(currentState: FoodCaptureDisplayState): RecipeJournalEntry {
        // Loads the full recipe so the entry can take its portions and nutrition. requireNotNull
        // throws for a food without an id.
        val recipe = withContext(Dispatchers.IO) { Recipe.loadRecipe(context, requireNotNull(foodId)) }
        // The portion falls back from the item's, to the recipe's first, to 0. Quantity "1.5"
        // gives 1.5, and an empty or unparsable quantity gives 0.0.
        return RecipeJournalEntry.create(
            context,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            0,
            0,
            recipe,
            currentState.mealType,
            name.orEmpty(),
            portionId ?: recipe.portions?.firstOrNull()?.id ?: 0,
            quantity?.toDoubleOrNull() ?: 0.0
        ).also { it.stateFlag = RecipeJournalEntry.StateFlag.Pending }
    }
}
