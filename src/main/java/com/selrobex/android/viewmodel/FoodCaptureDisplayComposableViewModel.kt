package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.ui.composables.FoodItemModel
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

class FoodCaptureDisplayComposableViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    /**
     * Construction throws IllegalArgumentException when no image path was passed; fromErrorSheet
     * defaults to false.
     */
    val imagePath: String = requireNotNull(savedStateHandle[ApplicationConstants.ARG_IMAGE_PATH])
    val fromErrorSheet: Boolean = savedStateHandle[ApplicationConstants.ARG_FROM_ERROR_SHEET] ?: false
    private val rdiProvider: RdiProvider = (application as SelroBexApplication).component().rdiProvider()
    private val context: Context = application

    /**
     * With no replay, navigation actions emitted while nothing is collecting are not delivered
     * later.
     */
    private val eventFlow = MutableSharedFlow<NavigationAction>()
    val events: SharedFlow<NavigationAction> = eventFlow.asSharedFlow()
    private val state = MutableStateFlow(FoodCaptureDisplayState())
    val uiState: StateFlow<FoodCaptureDisplayState> = state.asStateFlow()

    private suspend fun mapRecognizedFood(item: RecognizedFood): FoodItemModel {
        // The rounded values feed only the RDI lookup. The RDI text below uses the unrounded
        // energy.
        val energy = NumberUtils.roundTo100(item.nutrition.energy)
        val carb = NumberUtils.roundTo100(item.nutrition.carbs)
        val fat = NumberUtils.roundTo100(item.nutrition.fat)
        val protein = NumberUtils.roundTo100(item.nutrition.protein)

        val recommendedDailyIntake = rdiProvider.getRdi(RdiParameters(energy, carb, fat, protein))
        val rdiText = printRdiText(getApplication(), item.nutrition.energy, recommendedDailyIntake)

        // allPortions is read from the state at the time of mapping, not when the screen was
        // created.
        return item.toFoodItemModel(state.value.allPortions, rdiText)
    }

    fun processIntent(intent: ScreenEvent) {
        viewModelScope.launch {
            when (intent) {
                is OnItemClicked -> {
                    viewModelScope.launch {
                        handleItemClicked(intent)
                    }
                }
                is OnItemChecked -> {
                    // Only the item at intent.index flips. An index outside the list leaves every
                    // item unchanged.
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
                    // All items are serialized here, checked or not; the save path serializes only
                    // the checked ones.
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
                    // A second tap while a save is in progress returns here, so saveSelectedItems
                    // is not started twice for the same tap sequence.
                    if (uiState.value.isSaving) return@launch
                    state.update { currentState ->
                        currentState.copy(isSaving = true)
                    }
                    // The checked items are captured before the save coroutine starts, so toggling
                    // items after the tap does not change what gets saved.
                    val selectedItems = uiState.value.foodItems.filter { it.isChecked }
                    val selectedFoodJsonList = selectedItems.toFoodJsonList()
                    viewModelScope.launch {
                        handleSaveClicked(selectedItems, selectedFoodJsonList)
                    }
                }
                TrialExpiredLearnMore -> {
                    emitTrialExpired(true)
                }
                TrialExpiredDismissed -> {
                    emitTrialExpired(false)
                }

                NavigateToFoodJournalWhenFromErrorSheet -> {
                    eventFlow.emit(NavigationAction.NavigateToFoodJournalWhenFromErrorSheet)
                }

                GoBack -> {
                    eventFlow.emit(NavigationAction.GoBack)
                }

                LoadingStageOneAnimationFinished -> {
                    // Loading and animation move to stage two in one update, so the two never
                    // disagree.
                    state.update { currentState ->
                        currentState.copy(
                            loadingStage = FoodCaptureDisplayState.LoadingStage.STAGE_TWO,
                            animationStage = FoodCaptureDisplayState.AnimationStage.ANIMATION_TWO
                        )
                    }
                }
                is EditServingSizeDialogSaveClicked -> {
                    val editedFoodItem = intent.foodItem

                    state.update { currentState ->
                        val updatedItems = currentState.foodItems.map { item ->
                            if (item.foodId == editedFoodItem.foodId) {
                                val servingDescription = editedFoodItem.servingDescription
                                val servingUnit = editedFoodItem.servingUnit
                                val servingAmount = editedFoodItem.servingAmount
                                val calories = editedFoodItem.nutritionalInfo?.calories?.toDoubleOrNull() ?: 0.0
                                val caloriesText = printRdiText(
                                    context,
                                    calories,
                                    (currentState.recommendedDailyIntake ?: 0.0)
                                )
                                item.copy(
                                    servingDescription = servingDescription,
                                    servingAmount = servingAmount,
                                    calorieCount = caloriesText,
                                    servingUnit = servingUnit,
                                    servingSizes = editedFoodItem.servingSizes,
                                    nutritionalInfo = editedFoodItem.nutritionalInfo,
                                    isChecked = true
                                )
                            } else {
                                item
                            }
                        }
                        // Keep the recognized foods in sync with the edited item
                        val updatedRecognizedFoods = currentState.recognizedFoods?.map { recognizedFood ->
                            if (recognizedFood.foodId == editedFoodItem.foodId) {
                                recognizedFood.applyEdits(editedFoodItem)
                            } else {
                                recognizedFood
                            }
                        }
                        // The dialog is closed and foodItemsEdited is set in the same update, so
                        // no state shows the edited items with the dialog still open.
                        currentState.copy(
                            recognizedFoods = updatedRecognizedFoods,
                            foodItems = updatedItems,
                            servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Invisible,
                            foodItemsEdited = true
                        )
                    }
                }
                is SharePhotoTextChange -> {
                    // The share text is limited to 256 characters
                    val remainingCharacters = 256 - intent.text.length
                    // With 250 characters, remainingCharacters is 6 and the text is stored. With
                    // 260 it is -4, so the previous text is kept and the counter shows 0. Empty
                    // text leaves the hint flag unchanged.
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
                    state.update { currentState ->
                        currentState.copy(
                            isSoftKeyboardVisible = intent.isSoftKeyboardVisible
                        )
                    }
                }

                EditServingSizeDialogCancelClicked -> {
                    state.update { currentState ->
                        currentState.copy(
                            servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Invisible
                        )
                    }
                }
                SharePhotoSwitchChecked -> {
                    state.update { currentState ->
                        currentState.copy(
                            sharePhotoSwitchChecked = !currentState.sharePhotoSwitchChecked
                        )
                    }
                }
            }
        }
    }

    private suspend fun handleItemClicked(screenEvent: OnItemClicked) {
        val clickedItem = screenEvent.foodItem

        state.update { currentState ->
            currentState.copy(
                showItemPackageDownloadProgressIndex = screenEvent.index
            )
        }

        // Any exception from getItem only clears the progress index. Items, the selection and the
        // dialog state are left as they were.
        try {
            val item = getItem(clickedItem)
            state.update { currentState ->
                val updatedItems = currentState.foodItems.map {
                    // Items are matched by name, not by the clicked index: every item sharing the
                    // clicked name gets the fetched servings and becomes checked. The index only
                    // drives the progress indicator.
                    if (it.name == screenEvent.foodItem.name) it.update(
                        item,
                        it.calorieCount
                    ) else it
                }
                currentState.copy(
                    showItemPackageDownloadProgressIndex = null,
                    foodItems = updatedItems,
                    selectedFoodItem = null,
                    servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Visible(
                        item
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
     * When item or its fields are null, the existing serving sizes and nutrition are kept. The
     * result is always checked.
     */
    private fun FoodItemModel.update(
        item: FoodItemModel?,
        caloriesText: String,
    ): FoodItemModel {
        return copy(
            calorieCount = caloriesText,
            servingSizes = item?.servingSizes ?: servingSizes,
            nutritionalInfo = item?.nutritionalInfo ?: nutritionalInfo,
            isChecked = true
        )
    }

    private suspend fun emitTrialExpired(learnMore: Boolean) {
        // The pending intent is emitted before the TrialExpired navigation action.
        emitPendingIntent(pendingIntent = learnMore)
        eventFlow.emit(
            NavigationAction.TrialExpired(learnMore),
        )
    }

    private suspend fun handleSaveClicked(selectedItems: List<FoodItemModel>, selectedFoodJsonList: List<String>) {
        // The save completes before the delay and the state change that marks the food as
        // returned.
        itemRepository.saveSelectedItems(state.value.originalRecognizeResponse!!, state.value.originalMediaResponse, imagePath, selectedItems)

        delay(500)

        val immutableState = uiState.value
        state.update { currentState ->
            currentState.copy(
                foodJsonList = selectedFoodJsonList,
                isFoodReturned = true,
                trialState = immutableState.trialState
            )
        }
    }
}
