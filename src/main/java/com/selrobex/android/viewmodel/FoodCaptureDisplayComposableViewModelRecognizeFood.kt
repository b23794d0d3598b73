/*
 * Applies the outcome of a food recognition request to the view model's state, with one extension
 * function each for results, errors, no result and timeout. Each path that reaches its state
 * update clears isLoading, sets showAnimateContent and shouldLoadFromJournal, then passes a
 * ScanResult to accessApplyTrialEffects. The results and no-result paths also call
 * accessMarkCaptureAlreadySent with the caller's spendsTrialUse flag. The error and timeout paths
 * trigger a page view for the error dialog.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_entity.domain.SmartFoodError
import com.selrobex.android.cores.core_entity.domain.SmartFoodResults
import com.selrobex.android.ui.sfs_trial.ScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun FoodCaptureDisplayComposableViewModel.recognizeFoodWithResults(
    results: SmartFoodResults,
    spendsTrialUse: Boolean,
) {
    // Food items are built on the Default dispatcher; a null or empty list returns early, leaving
    // state, tracking and trial effects untouched.
    val foodItems = withContext(Dispatchers.Default) { this@recognizeFoodWithResults.foodItems(results) }
    if (foodItems.isNullOrEmpty()) return
    state.update { s ->
        s.copy(
            isLoading = false,
            shouldLoadFromJournal = true,
            errorInfo = null,
            recognizedFood = results.recognizedFood,
            showAnimateContent = true,
            foodItems = foodItems,
            animationStage = FoodCaptureDisplayState.AnimationStage.ANIMATION_THREE,
            smartFoodErrorIdentifier = results.identifier,
        )
    }
    // The JSON is built from the foodItems read back through uiState after the update.
    val foodsJson = uiState.value.foodItems.toFoodJsonList()
    avoHelper.saveData().trackSmartFoodScanned(
        mealType = uiState.value.mealType.name,
        titleCdv = UuidProvider.instance.getSecondUuid(),
        identifier = results.identifier.orEmpty(),
        foodsTracking = foodsJson,
    )
    accessMarkCaptureAlreadySent(spendsTrialUse)
    accessApplyTrialEffects(ScanResult.ResultsShown)
}

internal suspend fun FoodCaptureDisplayComposableViewModel.recognizeFoodWithError(error: SmartFoodError) {
    // A missing or non-numeric code falls back to the general error
    val errorCode = error.code?.toIntOrNull() ?: RecognitionError.General.code
    // Only a code equal to Timeout or Failed selects that error; a numeric code matching neither,
    // such as an unknown status, maps to General.
    val errorInfoObject = when (errorCode) {
        RecognitionError.Timeout.code -> RecognitionError.Timeout
        RecognitionError.Failed.code -> RecognitionError.Failed
        else -> RecognitionError.General
    }
    state.update { s ->
        s.copy(
            isLoading = false,
            shouldLoadFromJournal = false,
            showAnimateContent = true,
            errorInfo = errorInfoObject,
            smartFoodErrorIdentifier = error.identifier,
        )
    }
    accessTriggerPageViewForErrorDialog(errorInfoObject)
    accessApplyTrialEffects(ScanResult.ServiceError)
}

internal suspend fun FoodCaptureDisplayComposableViewModel.recognizeFoodNoResult(spendsTrialUse: Boolean) {
    // When accessUserState() is false, only the loading state is set, and neither capture marking
    // nor trial effects happen.
    if (!accessUserState()) {
        accessSetLoadingState()
        return
    }
    state.update { s ->
        s.copy(
            isLoading = false,
            shouldLoadFromJournal = false,
            showAnimateContent = true,
            errorInfo = null,
        )
    }
    accessMarkCaptureAlreadySent(spendsTrialUse)
    // Only this path passes chargeTrialUse = true.
    accessApplyTrialEffects(ScanResult.QuotaExhausted, chargeTrialUse = true)
}

/**
 * A timeout always maps to RecognitionError.Timeout, with no identifier stored.
 */
internal suspend fun FoodCaptureDisplayComposableViewModel.recognizeFoodTimeout() {
    state.update { s ->
        s.copy(
            isLoading = false,
            shouldLoadFromJournal = false,
            showAnimateContent = true,
            errorInfo = RecognitionError.Timeout,
        )
    }
    accessTriggerPageViewForErrorDialog(errorInfoObject = RecognitionError.Timeout)
    accessApplyTrialEffects(ScanResult.Timeout)
}
